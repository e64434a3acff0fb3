package com.valvozo.module.main.me.tmall

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven body of TMallSelectionActivity.showShopTitle with the arguments kept in the closure state
class TMallSelectionActivityClosure(objs : Array<Any>): AroundClosure(objs){
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        TMallSelectionActivity.showShopTitle(state[0] as TMallSelectionActivity, state[1] as JoinPoint)
        return null
    }
}
