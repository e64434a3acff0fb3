/*
 * Gives page scripts, under the name "android", a closeWeb call that finishes the hosting
 * activity.
 */
package com.valvozo.bridge.webview

import android.app.Activity
import android.webkit.JavascriptInterface

class WebViewJsBridge(private val mActivity: Activity) {

    companion object {
        private const val platform: String = "android"

        fun getPlatform(): String {
            return platform
        }
    }

    @JavascriptInterface
    fun closeWeb() {
        mActivity.finish()
    }
}
