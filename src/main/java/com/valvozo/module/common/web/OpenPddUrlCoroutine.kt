/*
 * Handles the bridge's pdd url: a null or empty url shows a toast and stops, a url starting with
 * "http" goes to PddShopHelper.jumpToPddApp, and anything else goes to requestPddAuth, each after
 * the fragment's loading indicator is shown if a fragment is given.
 */
package com.valvozo.module.common.web

import com.valvozo.bridge.pdd.requestPddAuth
import com.valvozo.bridge.pdd.PddShopHelper
import com.valvozo.util.showLoading
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ToastHelper
import kotlinx.coroutines.CoroutineScope

private class OpenPddUrlCoroutine(
    private val url: String?,
    private val fragment: FragmentBase?
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val targetUrl = url?.takeIf { it.isNotEmpty() }
            ?: run {
                ToastHelper.showToast("无效的拼多多链接")
                return
            }

        if (targetUrl.startsWith("http")) {
            fragment?.showLoading()
            PddShopHelper.jumpToPddApp(targetUrl)
        } else {
            fragment?.showLoading()
            requestPddAuth(targetUrl)
        }
    }
}

/** The bridge's `openPlatformUrl("pdd", url)`. */
internal suspend fun CoroutineScope.openPddUrl(fragment: FragmentBase?, url: String?) =
    OpenPddUrlCoroutine(url, fragment).invoke(this)
