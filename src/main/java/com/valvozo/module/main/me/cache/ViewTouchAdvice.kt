/*
 * AspectJ around-closure that calls ViewTracking.ViewTouchTracking.onClickAroundBody, then returns
 * null.
 */
package com.valvozo.module.main.me.cache

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-closure that runs the woven original click handler body.
open class ViewTouchAdvice(_ajc_args: kotlin.Array<Any?>) : AroundClosure(_ajc_args) {
    override fun run(_ajc_args: Array<Any?>): Any? {
        // Arguments come from the state array given at construction, in the order tracker, View,
        // JoinPoint; the array passed to run goes unused.
        val _ajc_state = state
        ViewTracking.ViewTouchTracking.onClickAroundBody(_ajc_state[0] as ViewTracking.ViewTouchTracking,
            _ajc_state[1] as View, _ajc_state[2] as JoinPoint)
        return null
    }
}
