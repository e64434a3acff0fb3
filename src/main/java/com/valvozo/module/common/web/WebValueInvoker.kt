/*
 * AspectJ around closure that calls WebJSInterface.buildAppInfo with the stored instance, string
 * and JoinPoint, and hands its result back to the caller.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebValueInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        return WebJSInterface.buildAppInfo(value[0] as WebJSInterface, value[1] as String, value[2] as JoinPoint)
    }
}
