/*
 * Asks for storage and phone-state permissions on behalf of a fragment and reports back through
 * the supplied callback. requestPermissions builds one PermissionHelper request whose interceptor
 * is consulted for each result. A permission denied without a rationale sends the user to the
 * app's system settings page with request code 120. The init block registers an activity-result
 * observer on the fragment, so returning with that code repeats the whole request.
 * hasAllPermissions checks the permissionItems table.
 */
package com.fenvevan.yangpijuan.android.module.splash

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.events.core.EventCallback
import com.events.core.EventKeys
import com.events.core.model.Event
import com.zx.common.base.FragmentBase
import com.zx.common.permission.PermissionHelper
import com.zx.common.permission.PermissionInterceptor
import com.zx.common.permission.PermissionResult
import com.zx.common.utils.Mock

class PermissionRequester(private val fragment: FragmentBase, private val callback: () -> Unit) {

    // Opens the app's system settings page so the user can grant permissions there
    private fun openSettingsForResult(requestCode: Int): Boolean {
        val activity = fragment.requireActivity()
        // Any failure to start the settings screen is caught and reported as false instead of
        // propagating to the permission callback.
        return try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.packageName)
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (throwable: Throwable) {
            Mock.mock(throwable)
            false
        }
    }

    private class PermissionItem internal constructor(
            val permission: String?,
            private val explanation: String// 用于权限解释说明
    )

    /**
     * hasAllPermissions checks only this table, so it must list the same permissions that
     * requestPermissions asks for.
     */
    private val permissionItems = arrayOf(
            PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要访问您的存储卡，用来保存图片和分享"),
            PermissionItem(Manifest.permission.READ_PHONE_STATE, "我们需要访问您的手机状态"),
            PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "我们需要访问您的存储卡，用来保存图片和分享"))

    fun hasAllPermissions(): Boolean {
        val helper = PermissionHelper.of(fragment)
        /**
         * Stops at the first missing permission; if the table were empty, the method would return
         * true.
         */
        for (pi in permissionItems) {
            if (!helper.hasPermission(pi.permission)) {
                return false
            }
        }
        return true
    }

    init {
        // Coming back from the settings page (request code 120) asks for the permissions again
        fragment.addObserver(EventKeys.ACTIVITY_RESULT, object : EventCallback<Event> {
            override fun onEvent(event: Event) {
                // 120 is the request code passed to openSettingsForResult, so only returns from
                // that settings page trigger a new request.
                if (event.code == 120) {
                    requestPermissions()
                }
            }
        })
    }

    /**
     * 请求所有的权限
     */
    fun requestPermissions() {
        PermissionHelper.of(fragment)
                .createRequest(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(object : PermissionInterceptor {
                    override fun shouldProceed(result: PermissionResult): Boolean {
                        val granted = result.granted
                        if (granted) {
                            // For a granted result, the callback fires only when it is the last
                            // result, so it runs once after the final grant.
                            if (result.isLast) {
                                callback()
                            }
                        } else {
                            // When no rationale should be shown, granting from the settings page
                            // is the remaining route, so that page is opened with code 120.
                            if (!result.shouldShowRationale) {
                                openSettingsForResult(120)
                            }
                            result.isLast
                            callback()
                        }
                        // The granted flag is returned as the shouldProceed answer to the helper.
                        return granted
                    }
                })
    }
}
