/*
 * Functional interface whose configure takes a callback that receives a WebView.
 */
package com.valvozo.module.common.web

import android.webkit.WebView

/**
 * WebView 属性配置接口
 */
fun interface WebViewConfigurable {
    fun configure(callback: (WebView) -> Unit)
}
