/*
 * AspectJ around closure that forwards the stored aspect instance, View and JoinPoint to
 * ViewAspects.Hover.advise and returns null.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewHoverInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        ViewAspects.Hover.advise(value[0] as ViewAspects.Hover, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
