package com.valvozo.module.main.me.tmall

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven body of CopyShopTitleListener.copyShopTitle with the arguments kept in the closure state
class TMallSelectionActivityCClosure(objs : Array<Any>): AroundClosure(objs){
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        val copyShopTitle = state[0] as TMallSelectionActivity.CopyShopTitleListener
        TMallSelectionActivity.CopyShopTitleListener.copyShopTitle(copyShopTitle, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
