/*
 * Describes one suspending step run against a LayerState. wrap adapts a lambda with a LayerState
 * receiver into a task, and empty returns a single shared no-op task.
 */
package com.zx.common.layer.core

/**
 * 代表一个需要异步执行的任务
 */
interface LayerTask {
    suspend fun run(state: LayerState)

    companion object {
        private val EMPTY = wrap {}

        fun wrap(invoke: suspend LayerState.() -> Unit): LayerTask = LayerTaskAdapter(invoke)

        fun empty(): LayerTask = EMPTY

        private class LayerTaskAdapter(
            private val block: suspend LayerState.() -> Unit,
        ) : LayerTask {
            override suspend fun run(state: LayerState) {
                block(state)
            }
        }
    }
}
