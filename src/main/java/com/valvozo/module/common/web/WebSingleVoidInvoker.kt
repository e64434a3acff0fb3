/*
 * AspectJ around closure that calls WebJSInterface.showUnsupportedToast with the instance at state
 * index 0 and the JoinPoint at index 1.
 */
package com.valvozo.module.common.web

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class WebSingleVoidInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        WebJSInterface.showUnsupportedToast(value[0] as WebJSInterface, value[1] as JoinPoint)
        return null
    }
}
