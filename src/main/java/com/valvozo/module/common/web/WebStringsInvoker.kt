/*
 * AspectJ around closure that replays WebJSInterface.sharePosterWithType from its state array and
 * returns null.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebStringsInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        // Expects the instance, three strings, then the JoinPoint at index 4.
        WebJSInterface.sharePosterWithType(value[0] as WebJSInterface, value[1] as String, value[2] as String, value[3] as String, value[4] as JoinPoint)
        return null
    }
}
