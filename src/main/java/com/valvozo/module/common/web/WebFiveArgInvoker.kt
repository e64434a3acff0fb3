/*
 * AspectJ around closure that replays a call to WebJSInterface.sharePosterSimple from the argument
 * array it was built with.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebFiveArgInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        // The args passed to run are ignored; only the constructor's state array is read.
        val value = this.state

        // State order is the instance, four strings, then the JoinPoint at index 5.
        WebJSInterface.sharePosterSimple(value[0] as WebJSInterface, value[1] as String, value[2] as String, value[3] as String, value[4] as String, value[5] as JoinPoint)
        return null
    }
}
