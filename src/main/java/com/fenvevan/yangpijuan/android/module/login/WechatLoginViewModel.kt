/*
 * Drives WeChat sign-in. loginWithWechat asks the ShareSDK WeChat platform to authorize. On
 * success it hands the token and openid to bindAccount, which calls the backend in a background
 * coroutine. Depending on the reply, bindAccount logs in, posts the session id to errorData or
 * resultData for observers, or shows a toast. A shared loading flag blocks a second attempt until
 * the first one ends; the listener callbacks and the end of bindAccount clear it.
 */
package com.fenvevan.yangpijuan.android.module.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.launchOnThisMain
import com.valvozo.util.handle
import com.fenvevan.yangpijuan.android.module.base.ModuleViewModel
import com.zx.common.utils.CoroutineUtils
import kotlinx.coroutines.delay

class WechatLoginViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : ModuleViewModel(application, savedStateHandle) {

    /**
     * Gets the session id when a phone-bound account comes back as not active, so the UI can react
     * to that case.
     */
    val errorData = MutableLiveData<String>()

    /**
     * Gets the session id when no phone is bound yet; it is posted with postValue because it is
     * set from the background coroutine.
     */
    val resultData = MutableLiveData<String>()

    /**
     * Set on the main path in loginWithWechat and cleared by onError, onCancel or the end of
     * bindAccount.
     */
    private var loading = false

    private fun bindAccount(accessToken: String, openId: String) {
        CoroutineUtils.launchInBackground {
            try {
                val api = ApiInterface.instance()
                val response = api.loginWithWechat2(accessToken = accessToken, openId = openId)
                if (response.isSuccess) {
                    // The result is asserted non-null on success, so a missing body throws and is
                    // caught below.
                    val result = response.result!!
                    val sessionId = result.sessionId ?: ""
                    if (result.isPhoneBound) {
                        // 已绑定手机号
                        val ret = UserInfoManager.getDetailUserInfo(sessionId)
                        if (ret.isSuccess) {
                            delay(1000)
                            LoginManager.login(sessionId)
                            showToast("")
                        } else if (ret.isNotActive) {
                            errorData.postValue(sessionId)
                        } else {
                            showToast("")
                        }
                    } else {
                        // 未绑定手机号
                        resultData.postValue(sessionId)
                    }
                } else {
                    showToast(response.message)
                }
            } catch (e: Throwable) {
                // Any failure, including the !! above, goes to handle(), and the reset below still
                // runs afterwards.
                e.handle()
            }
            // Runs after both the normal path and a caught failure, so a finished request always
            // releases the loading state.
            loading = false
            hideLoading()
        }
    }

    fun loginWithWechat() {
        launchOnThisMain {
            // Ignores repeat taps while an authorization or bind is still in progress.
            if (loading) return@launchOnThisMain
            loading = true
            showLoading()
            val wechat = ShareSDK.getPlatform(Wechat.NAME)
            wechat?.platformActionListener = object : PlatformActionListener {
                override fun onComplete(
                    platform: Platform,
                    action: Int,
                    data: HashMap<String, Any?>?
                ) {
                    // The credentials are read from the platform's stored db, not from the data
                    // map passed to this callback.
                    val accessToken = platform.db.token
                    val openId = platform.db["openid"]
                    bindAccount(accessToken, openId)
                    // After this, bindAccount is responsible for clearing loading and hiding the
                    // indicator.
                    wechat.platformActionListener = null
                }

                override fun onError(platform: Platform?, action: Int, data: Throwable?) {
                    loading = false
                    showToast("")
                    // Here hideLoading goes through launchOnThisMain, while bindAccount calls it
                    // directly from its background coroutine.
                    launchOnThisMain { hideLoading() }
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    loading = false
                    showToast("")
                    launchOnThisMain { hideLoading() }
                }
            }
            wechat.authorize()
        }
    }
}
