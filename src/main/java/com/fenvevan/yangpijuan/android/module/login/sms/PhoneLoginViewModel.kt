/*
 * Drives phone-number login, phone binding for a WeChat session and WeChat authorization tied to a
 * phone number. The page writes phone, verifyCode, bindMode and sessionId, then calls sendSmsCode,
 * submitLogin or authorizeWechat, and each of these launches a coroutine. Results go back through
 * toasts, loading calls and the three LiveData fields. Every successful path ends in
 * onLoginSuccess, which fetches user details and then calls LoginManager.login. A busy flag per
 * entry point drops repeated calls while one request is still running.
 */
package com.fenvevan.yangpijuan.android.module.login.sms

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.launchOnBackground
import com.valvozo.module.base.launchOnThisMain
import com.fenvevan.yangpijuan.android.module.base.ModuleViewModel
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Mock

import java.util.HashMap

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 手机登录/绑定ViewModel
 *
 * 逻辑拆分：
 * - `sendSmsCode()`：请求验证码并维护倒计时
 * - `authorizeWechat()`：通过 ShareSDK 获取微信凭证并与手机号绑定
 * - `submitLogin()`：提交登录/绑定请求，并在成功后完成会话初始化
 */
class PhoneLoginViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : ModuleViewModel(application, savedStateHandle) {

    /**
     * 倒计时（0 表示可发送，非 0 表示剩余秒数）
     */
    val countdownLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * 手机号登录后需要绑定微信时，发送该手机号
     */
    val phoneBoundLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * 需要绑定手机号时触发（携带 sessionId）
     */
    val bindPhoneLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * 是否处于绑定手机号模式
     */
    var bindMode: Boolean = false

    /** 最近输入的手机号 */
    var phone: String = ""
    /** 最近输入的验证码 */
    var verifyCode: String = ""

    /** 微信授权流程的 sessionId（用于绑定接口） */
    var sessionId: String = ""

    /**
     * Set when sendSmsCode starts and cleared only after requestSmsCode returns, which includes
     * the whole countdown, so further sends are ignored until the countdown reaches 0.
     */
    private var sendingCode = false
    private var loginInProgress = false
    /**
     * Set inside authorizeWechat's coroutine and cleared by onCancel, onError or the end of
     * bindWechat. onComplete leaves it set while bindWechat runs.
     */
    private var wechatLoginInProgress = false

    /**
     * 发送短信验证码
     * - 本地先校验手机号有效性
     * - 请求的同时启动 60s 倒计时
     */
    fun sendSmsCode() {
        if (sendingCode) {
            return
        }
        sendingCode = true
        viewModelScope.launch(CoroutineUtils.backgroundContext) {
            // 输入校验：为空、格式错误时直接提示
            when {
                phone.isEmpty() -> {
                    showToast("手机号不能为空")
                }
                !isValidPhoneNumber(phone) -> {
                    showToast("请输入有效的手机号码")
                }
                else -> {
                    requestSmsCode(phone)
                }
            }
            // This runs after the countdown as well as the request, so it unlocks about 61 seconds
            // after a valid send: 61 posts (60 down to 0), each followed by a 1 s delay.
            sendingCode = false
        }
    }

    /**
     * 提交登录/绑定
     * - 绑定模式：提交手机号 + 验证码完成绑定
     * - 非绑定模式：提交手机号 + 验证码登录
     */
    fun submitLogin() {
        if (loginInProgress) {
            return
        }
        loginInProgress = true
        launchOnBackground {
            if (phone.isEmpty()) {
                showToast("手机号不能为空")
                loginInProgress = false
                return@launchOnBackground
            }
            if (verifyCode.isEmpty()) {
                showToast("验证码不能为空")
                loginInProgress = false
                return@launchOnBackground
            }
            if (!isValidPhoneNumber(phone)) {
                showToast("请输入有效的手机号码")
                loginInProgress = false
                return@launchOnBackground
            }

            if (verifyCode != ExtensionsUtils.getClipBoard()) {
                // 比较结果未被使用
            }
            // In bind mode the request also carries the sessionId field, which must already be set
            // from the WeChat step that posted bindPhoneLiveData.
            if (bindMode) {
                // 绑定手机号流程
                bindPhone(phone, verifyCode)
            } else {
                // 验证码登录流程
                loginByPhone(phone, verifyCode)
            }
            loginInProgress = false
        }
    }

    /**
     * 唤起微信授权
     */
    fun authorizeWechat(phoneNumber: String) {
        launchOnBackground {
            if (!isValidPhoneNumber(phoneNumber)) {
                showToast("请输入有效的手机号码")
                return@launchOnBackground
            }
            // This check comes after the format check, so an invalid number still shows its toast
            // while an authorization is running.
            if (wechatLoginInProgress) {
                return@launchOnBackground
            }
            wechatLoginInProgress = true
            showLoading()
            val platform = ShareSDK.getPlatform(Wechat.NAME)
            platform?.apply {
                platformActionListener = object : PlatformActionListener {
                    // The access token and openid are read from the platform's stored data and
                    // passed to bindWechat. Loading and the busy flag stay on until bindWechat
                    // finishes.
                    override fun onComplete(p0: Platform, p1: Int, p2: HashMap<String, Any>?) {
                        val db = p0.getDb()
                        val accessToken = db.getToken()
                        val openId = p0.db["openid"]
                        bindWechat(accessToken, openId, phoneNumber)
                        platform.platformActionListener = null
                    }

                    // On cancel or error, loading is hidden on the main thread and the flag is
                    // released so the user can try again.
                    override fun onCancel(p0: Platform?, p1: Int) {
                        launchOnThisMain {
                            hideLoading()
                        }
                        wechatLoginInProgress = false
                    }

                    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                        launchOnThisMain {
                            hideLoading()
                        }
                        wechatLoginInProgress = false
                    }
                }
            }
            platform.authorize()
        }
    }

    /**
     * 使用微信凭证与手机号登录
     */
    private fun bindWechat(accessToken: String, openId: String, phone: String) {
        CoroutineUtils.launchInBackground(viewModelScope) {
            try {
                val response = ApiInterface.instance().loginWithWechat(
                    accessToken = accessToken,
                    openId = openId,
                    phone = phone
                )
                // Success with a session goes to onLoginSuccess. isNotActive with a session posts
                // that session to bindPhoneLiveData so the page can ask for a phone. Every other
                // case shows the server message or a fallback with the response code.
                when {
                    response.isSuccess -> {
                        val sessionId = response.result?.sessionId
                        if (sessionId.isNullOrEmpty()) {
                            showToast("服务器异常，请稍候重试")
                        } else {
                            onLoginSuccess(sessionId)
                        }
                    }
                    response.isNotActive -> {
                        val sessionId = response.result?.sessionId
                        if (!sessionId.isNullOrEmpty()) {
                            bindPhoneLiveData.postValue(sessionId)
                        } else {
                            showMessageOrDefault(response.message, "微信绑定失败(${response.code})")
                        }
                    }
                    else -> {
                        showMessageOrDefault(response.message, "微信绑定失败(${response.code})")
                    }
                }

            } catch (e: Throwable) {
                showToast("微信绑定失败，请检查网络状况")
                Mock.mock(e)
            }
            // Runs after both the success branches and the catch, so loading and the flag are
            // always reset here.
            hideLoading()
            wechatLoginInProgress = false
        }
    }

    /**
     * 验证国内大陆手机号格式
     */
    private fun isValidPhoneNumber(number: String): Boolean {
        // matches needs the whole string: 11 digits, the first 1 and the second 3–9. For example
        // 13812345678 passes, while 12812345678 fails, and so does a 12-digit string.
        return number.matches(Regex("[1][3456789]\\d{9}"))
    }

    /**
     * 手机号登录
     * - 成功后拉取用户信息并完成登录
     * - 若需要绑定微信，则通知页面
     */
    private suspend fun loginByPhone(phone: String, code: String) = coroutineScope {
        showLoading()
        // A thrown request shows the toast and gives a null response, so the code skips straight
        // to hideLoading.
        val response = kotlin.runCatching {
            ApiInterface.instance().phoneLoginVerify(phone, code)
        }.onFailure {
            showToast("登录失败 请确认手机和验证码是否正确")
            Mock.mock(it)
            Mock.mock("login_phone_failure")
        }.getOrNull()

        response?.apply {
            // Errors while handling the response are caught here (for example !! on a null
            // result), so hideLoading still runs.
            kotlin.runCatching {
                when {
                    isSuccess -> {
                        // The phone is posted so the page can start WeChat binding for it. If
                        // sessionId is null, nothing else happens.
                        if (result!!.needBindWechat) {
                            phoneBoundLiveData.postValue(phone)
                        } else {
                            result.sessionId?.let { sessionId ->
                                onLoginSuccess(sessionId)
                            }
                        }
                        Mock.mock("login_phone_success")
                    }
                    else -> {
                        showMessageOrDefault(message, "手机号登录失败(${this.code})")
                        Mock.mock("login_phone_failure")
                    }
                }
            }
        }
        hideLoading()
    }

    /**
     * 绑定手机号（需携带 sessionId）
     */
    private suspend fun bindPhone(phone: String, code: String) = coroutineScope {
        showLoading()
        // Sends the sessionId field, not anything from this response.
        val response = kotlin.runCatching {
            ApiInterface.instance().bindPhone(phone, code, sessionId)
        }
        response.getOrNull()?.apply {
            when {
                isSuccess -> {
                    showToast("手机号绑定成功")
                    onLoginSuccess(sessionId)
                    Mock.mock("bind_phone_success")

                }
                // Reposts the same session so the page can ask for a phone again.
                isNotActive -> {
                    bindPhoneLiveData.postValue(sessionId)
                }

                else -> {
                    showMessageOrDefault(message, "绑定手机号失败(${this.code})")
                    Mock.mock("bind_phone_failure")
                }
            }
        }
        // Only a thrown request reaches this branch. It is separate from the response branches
        // above because getOrNull is null in that case.
        response.exceptionOrNull()?.apply {
            Mock.mock("bind_phone_failure")
            showToast("绑定失败 请确认手机和验证码是否正确")
            Mock.mock(this)
        }

        hideLoading()
    }

    /**
     * Fetches user details with the session. On success it waits 1 s, logs in and shows a toast.
     * If the account is not active, it reposts the session to bindPhoneLiveData; other responses
     * show their message. The inner runCatching swallows errors from login.
     */
    private suspend fun onLoginSuccess(sessionId: String) = coroutineScope {
        kotlin.runCatching {
            UserInfoManager.getDetailUserInfo(sessionId)
        }.onFailure {
            showToast("登录失败,请检查网络状况")
            Mock.mock(it)
        }.onSuccess {
            kotlin.runCatching {
                if (it.isSuccess) {
                    kotlinx.coroutines.delay(1000)
                    LoginManager.login(sessionId)
                    showToast("登录成功")
                } else {
                    if (it.isNotActive) {
                        bindPhoneLiveData.postValue(sessionId)
                    } else {
                        showMessageOrDefault(it.message, "登录失败(${it.code})")
                    }
                }
            }
        }
    }

    /**
     * 请求验证码并启动倒计时
     */
    private suspend fun requestSmsCode(phone: String) = coroutineScope {
        showLoading()
        // The countdown and the request run at the same time. The countdown posts 60, 59 … 0, one
        // value per second, and it starts whether or not the request succeeds.
        val countdownJob = async {
            for (i in 60 downTo 0) {
                countdownLiveData.postValue(i)
                delay(1000)
            }
        }
        val requestJob = async {
            val response = kotlin.runCatching {
                ApiInterface.instance().sendLoginPhoneNumber(phone)
            }

            response.getOrNull()?.apply {
                when {
                    isSuccess -> {
                        showToast("验证码已发送")
                    }

                    else -> {
                        showMessageOrDefault(message, "验证码发送失败($code)")
                    }
                }
            }
            response.exceptionOrNull()?.let {
                showToast("验证码发送失败，请检查网络状态")
                Mock.mock(it)
            }
        }
        // Loading is hidden as soon as the request finishes, but the function returns only after
        // the countdown completes.
        requestJob.await()
        hideLoading()
        countdownJob.await()
    }

    /**
     * The fallback is used when the message is null or empty.
     */
    private fun showMessageOrDefault(message: String?, fallback: String) {
        if (message.isNullOrEmpty()) {
            showToast(fallback)
        } else {
            showToast(message)
        }
    }
}
