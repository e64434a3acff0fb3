/*
 * AspectJ around closure that hands the stored aspect instance, View and JoinPoint to
 * ViewAspects.Touch.advise, returning null afterwards.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewTouchInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        ViewAspects.Touch.advise(value[0] as ViewAspects.Touch, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
