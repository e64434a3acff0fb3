/*
 * Lets AspectJ around-advice resume a SplashFragment call: running the closure forwards its packed
 * state to SplashFragment.proceedAroundBody.
 */
package com.fenvevan.yangpijuan.android.module.splash

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

open class AspectClosure(state: Array<Any>) : AroundClosure(state) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // The state array order matters: fragment first, then the int argument, then the join
        // point.
        val fragment = state[0] as SplashFragment
        SplashFragment.proceedAroundBody(fragment, Conversions.intValue(state[1]), state[2] as JoinPoint)
        return null
    }
}
