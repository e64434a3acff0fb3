/*
 * A single-method callback that receives a LayerState; the companion wraps a lambda as a listener
 * and keeps one shared instance that does nothing.
 */
package com.zx.common.layer.core

/**
 * 状态接口
 */
fun interface LayerListener {
    fun onLayerState(stateHandler: LayerState)

    companion object {
        val empty: LayerListener = fromLambda { }

        fun fromLambda(invoke: (LayerState) -> Unit): LayerListener = object : LayerListener {
            override fun onLayerState(stateHandler: LayerState) {
                invoke(stateHandler)
            }
        }
    }
}
