/*
 * AspectJ around-closure that, when proceeded, runs ReferredClickHandler's onClick... wait
 */
package com.valvozo.module.main.me.active

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActiveClickInvoker(values: Array<out Any?>) : AroundClosure(values) {

    override fun run(processArgs: Array<out Any?>): Any? {
        // State order is handler, View, JoinPoint; processArgs goes unused.
        ActiveFragment.ActiveClickHandler.`onClick$app_ValvozoProRelease`(state[0] as ActiveFragment.ActiveClickHandler, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
