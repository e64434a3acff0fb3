/*
 * AspectJ around closure that returns the result of WebJSInterface.signImpl, called with the
 * instance, string and JoinPoint from its state.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebValueStringInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        return WebJSInterface.signImpl(value[0] as WebJSInterface, value[1] as String, value[2] as JoinPoint)
    }
}
