/*
 * AspectJ around-closure that invokes TrackingHandler.aroundBody, then returns null.
 */
package com.valvozo.module.main.me.cache

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-closure that runs the woven original body without arguments.
open class NoViewTrackingAdvice(_ajc_args: kotlin.Array<Any?>) : AroundClosure(_ajc_args) {
    override fun run(_ajc_args: Array<Any?>): Any? {
        // Reads the constructor's state array, not run's argument: slot 0 is the handler, slot 1
        // the JoinPoint.
        val _ajc_state = state
        ViewTracking.TrackingHandler.aroundBody(_ajc_state[0] as ViewTracking.TrackingHandler,
            _ajc_state[1] as JoinPoint)
        return null
    }
}
