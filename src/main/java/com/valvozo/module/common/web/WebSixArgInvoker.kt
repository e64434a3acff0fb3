/*
 * AspectJ around closure that replays WebJSInterface.sharePosterFull from its stored state array
 * and returns null.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebSixArgInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        // Needs seven entries: the instance, five strings, then the JoinPoint.
        WebJSInterface.sharePosterFull(value[0] as WebJSInterface, value[1] as String, value[2] as String, value[3] as String, value[4] as String, value[5] as String, value[6] as JoinPoint)
        return null
    }
}
