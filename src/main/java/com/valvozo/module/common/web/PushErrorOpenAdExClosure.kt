/*
 * AspectJ around closure: run passes the stored target, two strings and join point, in that order,
 * to WebJSInterface.pushErrorOpenAdEx and returns null; it declares NoSuchMethodException for Java
 * callers.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class PushErrorOpenAdExClosure(args: Array<Any?>) : AroundClosure(args) {
    @Throws(NoSuchMethodException::class)
    override fun run(args: Array<Any?>): Any? {
        val state = this.state
        WebJSInterface.pushErrorOpenAdEx(
             state[0] as WebJSInterface,
             state[1] as String,
             state[2] as String,
             state[3] as JoinPoint
        )
        return null
    }
}
