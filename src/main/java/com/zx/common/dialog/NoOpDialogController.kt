/*
 * Serves views without a lifecycle owner. enqueueWith never runs the builder and returns a new
 * empty-id handle, and isQueued always returns false.
 */
package com.zx.common.dialog

/**
 * 无操作控制器，用于未绑定生命周期的 View
 */
object NoOpDialogController : DialogQueue {
    override fun <T : DialogOperations> enqueueWith(builder: suspend DialogBuilder<T>.() -> suspend () -> T): DialogHandle {
        return DialogHandle("")
    }

    override fun enqueue(vararg id: DialogHandle) {
        // 无操作
    }

    override fun isQueued(id: String): Boolean {
        return false
    }
}
