package com.valvozo.module.main.home

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ around-advice closure: state holds the click handler, the clicked view and the join point.
open class ShoppingMainFragmentClosure(args: Array<Any?>?) : AroundClosure(args) {
    /**
     * State order is fixed: handler, view, join point. Any other order fails these casts. Always
     * returns null.
     */
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        val clickAspect = state[0] as ShoppingMainFragment.ClickAspect
        val view = state[1] as View
        val joinPoint = state[2] as JoinPoint
        ShoppingMainFragment.ClickAspect.aroundClick(clickAspect, view, joinPoint)
        return null
    }
}
