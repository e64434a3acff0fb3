/*
 * AspectJ around closure: run forwards the stored target, three strings and join point, in that
 * order, to WebJSInterface.callJSMethodImpl and returns null; a null string fails the cast.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CallJSMethodImplClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        WebJSInterface.callJSMethodImpl(
             state[0] as WebJSInterface,
             state[1] as String,
             state[2] as String,
             state[3] as String,
             state[4] as JoinPoint
        )
        return null
    }
}
