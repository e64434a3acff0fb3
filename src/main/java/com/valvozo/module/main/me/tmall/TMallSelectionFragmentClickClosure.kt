package com.valvozo.module.main.me.tmall

import android.view.View
import com.valvozo.module.main.me.tmall.TMallSelectionFragment.SelectionClickListener
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven click body of SelectionClickListener with the arguments kept in the closure state
class TMallSelectionFragmentClickClosure(objs : Array<Any>): AroundClosure(objs){
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        val listener = state[0] as SelectionClickListener
        SelectionClickListener.launchSelectionTask(listener, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
