/*
 * Suspending work run on a layer lifecycle; create turns a lambda with LayerLifecycle as receiver
 * into an action, and empty does nothing.
 */
package com.zx.common.layer.core

/**
 * description: 在浮层生命周期上执行的挂起操作
 */
interface SuspendAction {
    companion object {
        val empty: SuspendAction = create { }

        fun create(invoke: suspend LayerLifecycle.() -> Unit): SuspendAction {
            return object : SuspendAction {
                override suspend fun run(layerLifecycle: LayerLifecycle) {
                    invoke(layerLifecycle)
                }
            }
        }
    }

    suspend fun run(layerLifecycle: LayerLifecycle)

}
