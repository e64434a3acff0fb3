/*
 * Wraps a callback run against a layer's state; create adapts a plain lambda and empty does
 * nothing.
 */
package com.zx.common.layer.core

/**
 * description: 对浮层状态执行的操作
 */
fun interface StateAction {
    companion object {
        val empty: StateAction = create { }

        fun create(invoke: (LayerState) -> Unit): StateAction {
            return object : StateAction {
                override fun perform(stateHandler: LayerState) {
                    invoke(stateHandler)
                }
            }
        }
    }

    fun perform(stateHandler: LayerState)
}
