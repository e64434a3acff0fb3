/*
 * AspectJ around-closure whose run unpacks its stored state into AlbcUtils, a WebView, three
 * strings, a string callback and the join point. It then calls openTaobaoUrlImpl and returns null.
 */
package com.valvozo.util

import android.webkit.WebView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebViewClosure(args : Array<out Any?>): AroundClosure(args) {
    override fun run(args: Array<out Any?>): Any? {
        AlbcUtils.openTaobaoUrlImpl(state[0] as AlbcUtils,state[1] as WebView,state[2] as String,state[3] as String,state[4] as String,state[5] as (String) -> Unit,state[6] as JoinPoint)
        return null
    }

}
