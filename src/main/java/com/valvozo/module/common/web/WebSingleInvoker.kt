/*
 * AspectJ around closure that calls WebJSInterface.tbAuthImpl with the instance and JoinPoint
 * stored in its state, then returns null.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebSingleInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        WebJSInterface.tbAuthImpl(value[0] as WebJSInterface, value[1] as JoinPoint)
        return null
    }
}
