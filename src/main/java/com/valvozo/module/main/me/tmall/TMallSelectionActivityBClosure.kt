package com.valvozo.module.main.me.tmall

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven body of CopyTmallCodeListener.copyTmallCode with the arguments kept in the closure state
class TMallSelectionActivityBClosure(objs : Array<Any>): AroundClosure(objs){
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        val copyTmallCode = state[0] as TMallSelectionActivity.CopyTmallCodeListener
        TMallSelectionActivity.CopyTmallCodeListener.copyTmallCode(copyTmallCode, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
