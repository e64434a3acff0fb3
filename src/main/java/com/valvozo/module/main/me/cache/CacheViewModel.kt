/*
 * Backs a profile and cache settings screen. Account, profile and privacy calls go through the
 * requestApi builder, which shows a loader before the call and hides it in onComplete. The cache
 * part measures the directory that holds Glide's photo cache, formats the byte count into a string
 * and posts it to cacheSizeResult. clearCache empties Glide's disk cache in the background, waits,
 * then measures again.
 */
package com.valvozo.module.main.me.cache

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.common.requestApi
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.launchInBackground
import java.io.File
import java.text.DecimalFormat
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.delay

class CacheViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    /**
     * Each read goes through LiveDataDelegate, which looks the LiveData up in the view model's
     * savedState under the property name "cacheSizeResult".
     */
    internal val cacheSizeResult: MutableLiveData<String> by LiveDataDelegate()

    /**
     * 退出登录
     */
    fun fetchUserInfo() {
        // The logout request is sent only when a non-empty token is stored. Local logout and
        // hiding the loader happen in onComplete, not onSuccess.
        ApiInterface.getToken()?.takeIf { it.isNotEmpty() }?.let {
            requestApi {
                showLoading()
                logout()
            }.onComplete {
                LoginManager.logout()
                hideLoading()
                showToast("")
            }.execute { }
        }
    }

    /**
     * 设置性别
     */
    fun updateGender(gender: String) {
        // Blank message and wechat. updateProfile always sends the last two updateUserInfo
        // arguments as empty strings too.
        updateProfile("", gender, "")
    }

    /**
     * 编辑微信
     *
     * @param wx 微信
     */
    fun updateWechat(wx: String) {
        updateProfile("", "", wx)
    }

    /**
     * 个人信息
     *
     * @param message 提示信息
     * @param gender 性别
     * @param wechat 微信
     */
    private fun updateProfile(message: String, gender: String, wechat: String) {
        requestApi {
            showLoading()
            updateUserInfo(gender, wechat, "", "")
        }.onSuccess {
            if (isSuccess) {
                showToast("${message}")
                ApiInterface.setUserInfo(result)
                UserInfoManager.getUserInfoLiveData().postValue(result)
            } else {
                // A non-empty server message wins; otherwise the caller's message is shown.
                this.message.takeIf { !it.isNullOrEmpty() }?.let {
                    showToast(it)
                } ?: showToast("${message}")
            }
        }.onFailure {
            showToast("${message}")
        }.onComplete {
            hideLoading()
        }.execute(viewModelScope)
    }

    /**
     * 隐私设置性别展示
     *
     * @param genderCode 性别编码
     */
    fun updateGenderCode(genderCode: Int) {
        // Skips the request when the stored gender string already equals the code, e.g. code 1
        // against gender "1".
        if (ApiInterface.getUserInfo()?.gender == genderCode.toString()) return
        requestApi {
            showLoading()
            setPrivacy(genderCode)
        }.onSuccess {
            if (isSuccess) {
                // After a successful change, the cached user info is refreshed in the background.
                launchInBackground {
                    UserInfoManager.refreshUserInfo(0L)
                }
                showToast("")
            } else {
                showToast(message)
            }
        }.onFailure {
            showToast("")
        }.onComplete {
            hideLoading()
        }.execute { }
    }

    class LiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
            return findLiveData(thisRef, property)
        }

        /**
         * If the saved-state lookup throws, the error goes to handle() and a new MutableLiveData
         * that is not in savedState is returned instead.
         */
        fun findLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
            val result = runCatching {
                thisRef.savedState.getLiveData<String>(property.name)
            }
            result.exceptionOrNull()?.handle()
            return result.getOrNull() ?: MutableLiveData()
        }
    }

    companion object {
        private const val mbUnit = 1024.0 * 1024.0
        private const val gbUnit = 1024.0 * 1024.0 * 1024.0
        private const val kbUnit = 1024.0

        /**
         * 格式化文件大小
         */
        fun Long.formatSize(): String {
            // Sizes under 88 KiB are shown as 0. For example, 1,572,864 bytes is 1.5 MiB, which
            // formats as "1.50"; 50,000 bytes becomes 0 and hits the else branch, giving "0".
            val size = if (this < 88 * 1024) 0L else this
            val decimalFormat = DecimalFormat("#.00")
            return when {
                size >= gbUnit -> "${decimalFormat.format(size / gbUnit)}"
                size >= mbUnit -> "${decimalFormat.format(size / mbUnit)}"
                size >= kbUnit -> "${decimalFormat.format(size / kbUnit)}"
                else -> "${size}"
            }
        }

        /**
         * 获取指定目录缓存大小
         */
        fun File?.getDirSize(): Long {
            this ?: return 0
            if (!isDirectory) {
                return 0
            }
            var dirSize: Long = 0
            // listFiles() may return null, so orEmpty() treats that case as an empty directory.
            // Subdirectories add their own length() plus their recursive contents.
            for (file in listFiles().orEmpty()) {
                if (file.isFile) {
                    dirSize += file.length()
                } else if (file.isDirectory) {
                    dirSize += file.length()
                    dirSize += file.getDirSize()
                }
            }
            return dirSize
        }
    }

    /**
     * 清除缓存，后台清理
     */
    fun clearCache() {
        launchInBackground {
            showLoading()
            runCatching {
                // Any failure while clearing is caught and discarded, and the flow still refreshes
                // and shows the toast.
                Glide.get(ActivityStackManager.getApplicationContext()).clearDiskCache()
            }
            // The one-second pause comes before the size is measured again.
            delay(1000)
            refreshCacheSize()
            hideLoading()
            showToast("")
        }
    }


    /**
     * 刷新缓存尺寸
     */
    fun refreshCacheSize() {
        launchInBackground {
            // Measures the parent of Glide's photo cache directory, so sibling folders in it are
            // counted too. The !! throws if Glide returns null.
            val fileDir = Glide.getPhotoCacheDir(ActivityStackManager.getApplicationContext())!!.parentFile
            val size = fileDir.getDirSize()
            cacheSizeResult.postValue(size.formatSize())
        }
    }
}
