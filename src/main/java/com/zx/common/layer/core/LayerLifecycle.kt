/*
 * Lifecycle callbacks for a layer: attach, resume and detach each receive a CoroutineScope, while
 * destroy takes none.
 */
package com.zx.common.layer.core

import kotlinx.coroutines.CoroutineScope

interface LayerLifecycle {
    fun onAttach(scope: CoroutineScope)
    fun onResume(scope: CoroutineScope)
    fun onDetach(scope: CoroutineScope)
    fun onDestroy()
    companion object{
        // BaseLayer uses this as its default lifecycle, and every callback in it is empty.
        val noOp: LayerLifecycle = object : LayerLifecycle {
            override fun onAttach(scope: CoroutineScope) {}
            override fun onResume(scope: CoroutineScope) {}
            override fun onDetach(scope: CoroutineScope) {}
            override fun onDestroy() {}
        }
    }
}
