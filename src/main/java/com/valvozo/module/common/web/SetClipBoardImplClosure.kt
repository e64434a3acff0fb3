/*
 * AspectJ around closure: run passes the stored target, one string and join point to
 * WebJSInterface.setClipBoardImpl, ignoring its own args, and returns null.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class SetClipBoardImplClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        WebJSInterface.setClipBoardImpl(
             state[0] as WebJSInterface,
             state[1] as String,
             state[2] as JoinPoint
        )
        return null
    }
}
