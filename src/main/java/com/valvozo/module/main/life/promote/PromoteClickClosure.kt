package com.valvozo.module.main.life.promote

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Around-advice closure that forwards the woven click to the listener's original body.
 */
class PromoteClickClosure(args: Array<out Any?>) : AroundClosure(args) {
    /**
     * state holds, in order, the listener, the clicked view (may be null) and the join point.
     */
    override fun run(args: Array<out Any?>): Any? {
        PromoteFragment.PosterClickListener.`launchShareCoroutine$hook`(this.state[0] as PromoteFragment.PosterClickListener,
            this.state[1] as View?,
            this.state[2] as JoinPoint)
        // The forwarded body returns nothing, so the advice yields null.
        return null
    }
}
