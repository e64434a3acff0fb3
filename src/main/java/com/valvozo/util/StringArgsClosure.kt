/*
 * AspectJ around-closure whose run ignores its arguments. It unpacks its stored state into an
 * AlbcUtils instance, three strings and the join point, calls openGoodsDetailImpl, and returns
 * null.
 */
package com.valvozo.util

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class StringArgsClosure(args: Array<out Any?>) : AroundClosure(args) {
    override fun run(args: Array<out Any?>): Any? {
        AlbcUtils.openGoodsDetailImpl(
            state[0] as AlbcUtils,
            state[1] as String,
            state[2] as String,
            state[3] as String,
            state[4] as JoinPoint
        )
        return null
    }

}
