/*
 * Maps container lifecycle callbacks onto the manager's WindowStatus: attach sets CREATED, resume
 * sets RESUMED and detach sets PAUSED. Destroy sets DESTROYED and then tears down the manager's
 * layers and views.
 */
package com.zx.common.layer.core

import kotlinx.coroutines.CoroutineScope

/**
 * 窗口生命周期
 */
internal open class WindowLifecycleObserver(
    private val windowState: LayerManager
) : LayerLifecycle {

    override fun onAttach(scope: CoroutineScope) {
        windowState.setStatus(WindowStatus.CREATED)
    }

    override fun onResume(scope: CoroutineScope) {
        windowState.setStatus(WindowStatus.RESUMED)
    }

    override fun onDetach(scope: CoroutineScope) {
        windowState.setStatus(WindowStatus.PAUSED)
    }

    override fun onDestroy() {
        windowState.setStatus(WindowStatus.DESTROYED)
        windowState.destroy()
    }
}
