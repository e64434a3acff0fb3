/*
 * Runs an AspectJ around closure by passing its stored listener, view and join point to
 * launchInvitePoster.
 */
package com.valvozo.module.main.me.invite

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ClickAspectInvoker constructor(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        // Entries must be in listener, view, join point order, or the casts throw.
        val state = this.state
        InvitePosterAspect.ShareClickListener.launchInvitePoster(
            state[0] as InvitePosterAspect.ShareClickListener,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}
