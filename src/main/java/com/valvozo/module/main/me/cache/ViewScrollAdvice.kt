/*
 * AspectJ around-closure that calls PersonInfoFragment.SexDialogListener.showSexChooser, then
 * returns null.
 */
package com.valvozo.module.main.me.cache

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-closure that runs the woven original click handler body.
open class ViewScrollAdvice(_ajc_args: kotlin.Array<Any?>) : AroundClosure(_ajc_args) {
    override fun run(_ajc_args: Array<Any?>): Any? {
        // Casts state slots 0–2 to listener, View and JoinPoint; run's parameter is ignored, so
        // the values must be supplied at construction.
        val _ajc_state = state
        PersonInfoFragment.SexDialogListener.showSexChooser(
            _ajc_state[0] as PersonInfoFragment.SexDialogListener,
            _ajc_state[1] as View, _ajc_state[2] as JoinPoint)
        return null
    }
}
