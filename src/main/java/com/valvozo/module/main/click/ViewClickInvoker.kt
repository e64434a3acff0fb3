/*
 * AspectJ around closure that runs ViewAspects.Click.advise with the aspect instance, the View and
 * the JoinPoint from its state, returning null.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewClickInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        ViewAspects.Click.advise(value[0] as ViewAspects.Click, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
