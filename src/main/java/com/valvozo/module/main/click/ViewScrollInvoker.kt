/*
 * AspectJ around closure that calls ViewAspects.Scroll.advise with the aspect instance, View and
 * JoinPoint held at state indices 0 to 2.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewScrollInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        ViewAspects.Scroll.advise(value[0] as ViewAspects.Scroll, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
