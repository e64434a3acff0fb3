/*
 * AspectJ around closure that calls ViewAspects.Focus.advise with the aspect, View and JoinPoint
 * kept in its state array; returns null.
 */
package com.valvozo.module.main.click

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ViewFocusInvoker(args: Array<Any?>) : AroundClosure(args)
{
    override fun run(args: Array<Any?>): Any?
    {
        val value = this.state

        ViewAspects.Focus.advise(value[0] as ViewAspects.Focus, value[1] as View, value[2] as JoinPoint)
        return null
    }
}
