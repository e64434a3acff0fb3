/*
 * AroundClosure that, when proceeded, forwards a debounced image click to
 * ImageShareClickListener.onImageClick.
 */
package com.valvozo.fans

import android.view.View
import com.valvozo.fans.ShareGoodsImageItem.ImageShareClickListener
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ImageClickCall(os: Array<Any>) : AroundClosure(os) {
    /**
     * Ignores args; state must hold listener, view and join point at indexes 0, 1 and 2.
     */
    override fun run(args: Array<out Any>?): Any? {
        val `arguments` = state
        ImageShareClickListener.onImageClick(
            `arguments`[0] as ShareGoodsImageItem.ImageShareClickListener,
            `arguments`[1] as View,
            `arguments`[2] as JoinPoint
        )
        return null
    }
}
