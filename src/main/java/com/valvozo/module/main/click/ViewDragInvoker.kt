/*
 * AspectJ around closure that passes its stored aspect instance, View and JoinPoint to
 * ViewAspects.Drag.advise, then returns null.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewDragInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        ViewAspects.Drag.advise(value[0] as ViewAspects.Drag, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
