/*
 * AspectJ around-closure that invokes TrackingHandler.aroundBodyWithInt with the captured state,
 * then returns null.
 */
package com.valvozo.module.main.me.cache

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Around-closure that runs the woven original body with its int argument.
open class ParamTrackingAdvice(_ajc_args: kotlin.Array<Any?>) : AroundClosure(_ajc_args) {
    override fun run(_ajc_args: Array<Any?>): Any? {
        // State slots are 0 for the handler, 1 for a boxed int unboxed via Conversions.intValue,
        // and 2 for the JoinPoint; run's own argument is ignored.
        val _ajc_state = state
        ViewTracking.TrackingHandler.aroundBodyWithInt(_ajc_state[0] as ViewTracking.TrackingHandler,
            Conversions.intValue(_ajc_state[1]), _ajc_state[2] as JoinPoint)
        return null
    }
}
