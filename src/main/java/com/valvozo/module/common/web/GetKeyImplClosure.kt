/*
 * AspectJ around closure that returns WebJSInterface.getKeyImpl's value for the stored target,
 * string and join point; the args given to run are unused.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class GetKeyImplClosure(args: Array<Any?>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        return WebJSInterface.getKeyImpl(
             state[0] as WebJSInterface,
             state[1] as String,
             state[2] as JoinPoint
        )
    }
}
