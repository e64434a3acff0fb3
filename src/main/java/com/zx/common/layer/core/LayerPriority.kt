/*
 * Computes an integer priority for a LayerState inside a coroutine; fromSuspend adapts a suspend
 * lambda, and the shared default ignores the state and returns -1.
 */
package com.zx.common.layer.core

/**
 * 图层优先级接口，支持挂起计算。
 */
interface LayerPriority {
    suspend fun getPriority(layerState: LayerState): Int

    companion object {
        /** 默认实现，返回 -1。*/
        val default: LayerPriority = fromSuspend { -1 }

        fun fromSuspend(invoke: suspend (LayerState) -> Int): LayerPriority = object : LayerPriority {
            override suspend fun getPriority(layerState: LayerState): Int {
                return invoke(layerState)
            }
        }
    }
}
