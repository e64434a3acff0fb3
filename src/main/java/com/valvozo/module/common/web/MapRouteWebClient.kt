package com.valvozo.module.common.web

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.just.agentweb.MiddlewareWebClientBase
import com.zx.common.utils.ActivityStackManager

/**
 * 处理 androidamap://route 规划意图。
 */
internal class MapRouteWebClient : MiddlewareWebClientBase() {
    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL skips interception entirely.
        val uriString = request?.url?.toString() ?: return super.shouldOverrideUrlLoading(view, request)
        if (uriString.startsWith("androidamap://route")) {
            if (lookup(uriString)) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    fun lookup(url: String): Boolean {
        try {
            val context = ActivityStackManager.getTopContext()
            val packageManager = context.packageManager
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // 网页传入的链接不允许指定目标组件
            intent.component = null
            // The selector is cleared too, so a selector intent cannot redirect which component
            // resolves the link.
            intent.selector = null
            // The activity is started only when some app resolves the intent; with no map app
            // installed, lookup returns false and the WebView handles the URL normally.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent)
                return true
            }
        } catch (e: Throwable) {
            if (ActivityStackManager.isDebuggable()) {
                e.printStackTrace()
            }
        }
        return false
    }
}
