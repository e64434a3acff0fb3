/*
 * AroundClosure whose run unpacks the listener, view and join point from state indexes 0–2, passes
 * them to CartClickListener.openCoupon and returns null.
 */
package com.valvozo.fans

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShareDetailCall(os: Array<Any>) : AroundClosure(os) {
    override fun run(args: Array<out Any>?): Any? {
        val `arguments` = state
        CartClickListener.openCoupon(`arguments`[0] as CartClickListener, `arguments`[1] as View, `arguments`[2] as JoinPoint)
        return null
    }
}
