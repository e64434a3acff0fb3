package com.zx.common.dialog

interface DialogQueue {
    /**
     * 加入异步队列
     *
     * @param block DialogBuilder.() -> (suspend () -> T)
     * @return DialogHandle
     */
    fun <T : DialogOperations> enqueueWith(
        block: suspend DialogBuilder<T>.() -> (suspend () -> T)
    ): DialogHandle

    fun enqueue(vararg handles: DialogHandle)

    /**
     * 检测当前队列是否存在对象
     * @param id String 唯一id
     * @return Boolean 存在true，不存在false
     */
    fun isQueued(id: String): Boolean

    /**
     * The empty companion lets callers declare extension functions on DialogQueue.Companion and
     * call them on the type.
     */
    companion object
}
