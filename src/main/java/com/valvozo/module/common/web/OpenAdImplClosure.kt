/*
 * AspectJ around closure: run passes the stored target, one string and join point to
 * WebJSInterface.openAdImpl and returns null; it declares NoSuchMethodException for Java callers.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class OpenAdImplClosure(args: Array<Any?>) : AroundClosure(args) {
    @Throws(NoSuchMethodException::class)
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        WebJSInterface.openAdImpl(
             state[0] as WebJSInterface,
             state[1] as String,
             state[2] as JoinPoint
        )
        return null
    }
}
