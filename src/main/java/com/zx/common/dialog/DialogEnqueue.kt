package com.zx.common.dialog

import android.app.Dialog

/**
 * 将一个空构造dialog插入队列
 * @param block DialogBuilder.() -> (() -> Dialog) block中需要返回一个suspend lambda
 * @return DialogHandle
 */
inline fun DialogQueue.enqueueBuilder(
    crossinline block: suspend DialogBuilder<DialogWrapper>.() -> (suspend () -> Dialog)
) = enqueueWith<DialogWrapper> {
    // block runs in the builder scope first, so any settings it makes are in place before the
    // factory is returned.
    val function = block()
    // The Dialog is constructed only when the queue invokes this lambda, not at enqueue time.
    suspend { DialogWrapper(function()) }
}

/**
 * 通用包装dialog插入队列
 * @param T : DialogOperations
 * @param dialog T 作为队列展示的弹窗
 * @param delayTime Long代表提前多久进行构造，0代表不提前构造，-1代表在上一个队列的
 * dialog销毁完成时进行创建
 * @param name String? 给队列添加唯一id，null时使用uuid
 * @param maxTime Long 消息队列的最大等待时间
 * @param limitTime Long 控制队列的最新时间
 * @param priority DialogPriority 队列优先级
 * @param callback Function2<Boolean, T, Unit> 展示以及取消回调，true代表展示，false代表
 * 取消
 * @return DialogHandle
 */
fun <T : DialogOperations> DialogQueue.enqueueItem(
    dialog: T,
    name: String?,
    delayTime: Long,
    maxTime: Long,
    limitTime: Long,
    priority: DialogPriority,
    callback: suspend (Boolean, T) -> Unit
) = enqueueWith<T> {
    // A null name keeps the builder's random UUID as the id.
    id = name ?: id
    setDelayTime(delayTime)
    setMaxTime(maxTime)
    setLimitTime(limitTime)
    setPriority(priority)
    setCallback(callback)
    // The dialog already exists, so every call of this factory returns the same instance.
    suspend { dialog }
}

/**
 * 将一个已经构造好dialog插入队列
 * @param dialog Dialog 作为队列展示的弹窗
 * @param delayTime Long代表提前多久进行构造，0代表不提前构造，-1代表在上一个队列
 * 的dialog销毁完成时进行创建
 * @param name String? 给队列添加唯一id，null时使用uuid。默认null
 * @param maxTime Long 消息队列的最大等待时间。默认-1L
 * @param limitTime Long 控制队列的最新时间。默认-1L
 * @param priority DialogPriority 队列优先级。默认LOW
 * @param callback Function2<Boolean, Dialog, Unit> 展示以及取消回调，true代表展示，false
 * 代表取消
 * @return DialogHandle
 */
inline fun DialogQueue.enqueueDialog(
    dialog: Dialog,
    name: String? = null,
    delayTime: Long = DialogManager.getAnimationDuration(),
    maxTime: Long = -1L,
    limitTime: Long = -1L,
    priority: DialogPriority = DialogPriority.LOW,
    noinline callback: suspend (Boolean, Dialog) -> Unit = { _, _ -> }
) = enqueueItem(
    DialogWrapper(dialog),
    name,
    delayTime,
    maxTime,
    limitTime,
    priority
) { b, temp ->
    callback(b, temp.dialog)
}

/**
 * 将一个已经构造好dialog插入队列
 * @param dialog Dialog 作为队列展示的弹窗
 * @param block DialogBuilder.() -> Unit
 * @return DialogHandle
 */
inline fun DialogQueue.enqueueDialogBuilder(
    dialog: Dialog,
    crossinline block: suspend DialogBuilder<DialogWrapper>.() -> Unit
) = enqueueWith<DialogWrapper> {
    // block may change any builder setting; each call of the returned lambda wraps the same dialog
    // in a new DialogWrapper.
    block()
    suspend { DialogWrapper(dialog) }
}
