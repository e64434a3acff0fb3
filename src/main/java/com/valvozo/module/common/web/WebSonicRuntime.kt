/*
 * Supplies the Sonic SDK with its platform hooks: the user agent from the SessionTarget config,
 * the current account, cookies through the system CookieManager, logging, toasts and delayed
 * background tasks. Several hooks return fixed answers: every URL counts as a Sonic URL, the
 * network always counts as valid, there is no direct host address, and errors are ignored.
 */
package com.valvozo.module.common.web

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebResourceResponse
import com.valvozo.common.ApiInterface
import com.tencent.sonic.sdk.SonicRuntime
import com.tencent.sonic.sdk.SonicSessionClient
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ToastHelper
import java.io.InputStream
import kotlinx.coroutines.delay

/**
 * Sonic 运行时环境
 *
 * @param context 环境上下文
 * @param config 动态配置
 */
class WebSonicRuntime(context: Context?, val config: SessionTarget = SessionTarget.defaultConfig() ) : SonicRuntime(context) {

    override fun getUserAgent(): String = config.userAgent

    override fun getCurrentUserAccount(): String? {
        return ApiInterface.currentUserAccount()
    }

    override fun isNetworkValid(): Boolean = true

    override fun getCookie(url: String): String? {
        return CookieManager.getInstance().getCookie(url)
    }

    /**
     * WARN, VERBOSE and any other level are logged at debug.
     */
    override fun log(tag: String, level: Int, message: String) {
        when (level) {
            Log.INFO -> Log.i(tag, message)
            Log.ERROR -> Log.e(tag, message)
            Log.DEBUG -> Log.d(tag, message)
            else -> Log.d(tag, message)
        }
    }

    override fun createWebResourceResponse(mimeType: String, encoding: String, data: InputStream, headers: Map<String, String>): Any?{
        val resourceResponse = WebResourceResponse(mimeType, encoding, data)
        // Below Lollipop the headers are dropped, because the setter is unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.responseHeaders = headers
        }
        return resourceResponse
    }

    override fun showToast(text: CharSequence, duration: Int) {
        ToastHelper.showToast(text, duration)
    }

    override fun setCookie(url: String, cookies: List<String>): Boolean {
        var result = false
        // Returns true only when the URL and the list are non-empty, regardless of how each
        // setCookie call fares; an empty list writes nothing and returns false.
        if (!TextUtils.isEmpty(url) && !cookies.isNullOrEmpty()) {
            val cookieManager = CookieManager.getInstance()
            for (cookie in cookies) {
                cookieManager.setCookie(url, cookie)
            }
            result = true
        }
        return result
    }

    override fun isSonicUrl(url: String): Boolean = true

    override fun getHostDirectAddress(url: String): String? = null

    override fun postTaskToThread(task: Runnable, delayMillis: Long) {
        // 延迟后在协程中执行任务
        CoroutineUtils.launchInBackground {
            delay(delayMillis)
            task.run()
        }
    }

    override fun notifyError(client: SonicSessionClient, url: String, errorCode: Int) {}
}
