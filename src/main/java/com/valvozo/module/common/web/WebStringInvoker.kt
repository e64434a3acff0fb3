/*
 * AspectJ around closure that calls WebJSInterface.powerSharedImpl with the stored instance, one
 * string and the JoinPoint, in that state order.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebStringInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        WebJSInterface.powerSharedImpl(value[0] as WebJSInterface, value[1] as String, value[2] as JoinPoint)
        return null
    }
}
