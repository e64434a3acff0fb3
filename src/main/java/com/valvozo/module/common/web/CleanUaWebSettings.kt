/*
 * Extends AgentWeb's settings so each WebView has its UCBrowser token removed from the user agent,
 * then runs a caller-supplied WebSettings action. It also installs its own download listener, a
 * DefaultDownloadImpl subclass that builds requests from the URL and attaches a logging callback.
 * bindAgentWebSupport must run before setDownloader for that listener to receive the AgentWeb
 * permission interceptor; otherwise null is passed.
 */
package com.valvozo.module.common.web

import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.DefaultDownloadImpl
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebListenerManager
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.view.ActivityUtils
import com.zx.common.utils.Log
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.ExtensionsUtils.getDownloadDir
import java.io.File

/**
 * 移除UCBrowser配置信息
 * 修改 userAgentString
 */
class CleanUaWebSettings constructor(
    /** 调用者自定义配置 */
    private val settingsAction: (WebSettings) -> Unit = NoOpSettingsAction
) : AgentWebSettingsImpl() {

    /** 默认的空配置，不修改 [WebSettings] */
    private object NoOpSettingsAction : (WebSettings) -> Unit {
        /**
         * Leaves the settings untouched, so toSetting can invoke settingsAction without a null
         * check.
         */
        override fun invoke(ws: WebSettings) {
            // nothing
        }
    }

    override fun toSetting(webView: WebView): IAgentWebSettings<*> {
        // The base settings are applied first, so the UA edit and settingsAction build on them,
        // and settingsAction, running last, can override both.
        super.toSetting(webView)
        webView.settings.apply {
            val ua = userAgentString
            val regex = Regex("(.*)\\s+(UCBrowser/\\d+\\.\\d+\\.\\d+\\.\\d+)\\s+(.*)")
            userAgentString = ua.replace(regex, "$1$3")
            // 配置外部设置
            settingsAction.invoke(this)
        }
        return this
    }

    /**
     * Set by bindAgentWebSupport; setDownloader reads its permission interceptor, so it is still
     * null if binding has not happened yet.
     */
    private var mAgentWeb: AgentWeb? = null
    override fun bindAgentWebSupport(agentWeb: AgentWeb?) {
        super.bindAgentWebSupport(agentWeb)
        mAgentWeb = agentWeb
    }

    /**
     * The downloadListener argument is not used: the base class receives the subclass built here,
     * tied to the activity found from the WebView.
     */
    override fun setDownloader(
        webView: WebView, downloadListener: DownloadListener?
    ): WebListenerManager? {
        // 自定义 [DefaultDownloadImpl]
        val activity = ActivityUtils.findActivityByView(webView)
        @Suppress("LeakingThis")
        val default: DownloadListener = object : DefaultDownloadImpl(activity, webView, mAgentWeb?.permissionInterceptor) {
            override fun createResourceRequest(url: String): com.download.library.o<*> {
                // The file name is the MD5 of the URL, so the same URL always maps to the same
                // file. The authority must match a FileProvider declared with the package name
                // plus ".ValvozoFileProvider".
                return com.download.library.d.dv().D(ActivityStackManager.getApplicationContext()).M(url)
                    .A(true).B(true)
                    .c(
                        File(getDownloadDir(), Md5Utils.encode(url)),
                        "${ActivityStackManager.packageName}.ValvozoFileProvider"
                    )
                    .eo().en().ao(5).x(100000L)
            }

            // Overrides the inherited enqueue step; here the request is only handed a new
            // AgentWebDownloadLog.
            override fun taskEnqueue(request: com.download.library.o<*>) {
                request.apply {
                    c(AgentWebDownloadLog())
                }
            }
        }
        return super.setDownloader(webView, default)
    }

    /** 下载日志的打印 */
    private class AgentWebDownloadLog : com.download.library.f() {
        /**
         * Logs every callback argument and shows a start toast before delegating to the base
         * handler.
         */
        override fun onStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long,
            extra: com.download.library.m?
        ) {
            Log.logd("onStart url=${url},userAgent=${userAgent},contentDisposition=${contentDisposition}," +
                    "mimetype=${mimetype},contentLength=${contentLength},extra=${extra}")
            ToastHelper.showToast("开始下载。。。。")
            super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
        }

        /**
         * Only delegates to the base implementation; progress is not logged.
         */
        @com.download.library.j.a_2
        override fun onProgress(url: String?, current: Long, total: Long, progress: Long) {
            super.onProgress(url, current, total, progress)
        }

        /**
         * Logs the result arguments and returns the base handler's answer unchanged.
         */
        override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: com.download.library.m?): Boolean {
            Log.logd("onResult throwable=${throwable},path=${path},url=${url},extra=${extra}")
            return super.onResult(throwable, path, url, extra)
        }
    }
}
