/*
 * AspectJ around closure that calls LayoutAspects.Layout.advise, not a ViewAspects member, with
 * the aspect, View and JoinPoint from its state.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewLayoutInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        LayoutAspects.Layout.advise(value[0] as LayoutAspects.Layout, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
