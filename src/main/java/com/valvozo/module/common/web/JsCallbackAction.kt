/*
 * Runs one JavaScript call in a WebView with two string arguments, and a null WebView does
 * nothing.
 */
package com.valvozo.module.common.web

import android.webkit.WebView
import org.json.JSONObject

private class JsCallbackAction(
    private val functionName: String,
    private val firstArg: String,
    private val secondArg: String
) : Function1<WebView?, Unit> {
    override operator fun invoke(webView: WebView?) = loadJavascript(webView)

    private fun loadJavascript(webView: WebView?) {
        // JSONObject.quote escapes each argument, so "f" with a and b"c gives f("a","b\"c").
        val action = "$functionName(${JSONObject.quote(firstArg)},${JSONObject.quote(secondArg)})"
        webView?.evaluateJavascript(action, null)
    }
}
