/*
 * AroundClosure that, when proceeded, forwards a debounced list-row click to
 * DetailClickListener.navigateToDetail.
 */
package com.valvozo.fans

import android.view.View
import com.valvozo.fans.GoodsListItem.DetailClickListener
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class DetailClickCall(os: Array<Any>) : AroundClosure(os) {
    /**
     * Ignores args; state must hold listener, view and join point at indexes 0, 1 and 2.
     */
    override fun run(args: Array<out Any>?): Any? {
        val `arguments` = state
        DetailClickListener.navigateToDetail(
            `arguments`[0] as GoodsListItem.DetailClickListener,
            `arguments`[1] as View,
            `arguments`[2] as JoinPoint
        )
        return null
    }
}
