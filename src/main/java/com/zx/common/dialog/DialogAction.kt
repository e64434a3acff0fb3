/*
 * Queues one dialog request and drives its whole display cycle against a shared queue and a
 * pause/destroy signal. dispatch checks expiry, optionally waits, shows the dialog only when this
 * action is the queue head, then polls every 200 ms until it is dismissed, hidden or times out.
 * Afterwards it removes itself and dispatches the new head in turn. The dialog is built lazily on
 * the main thread and kept, so a hidden one can reappear on a later dispatch.
 */
package com.zx.common.dialog

import com.zx.common.utils.Mock
import com.zx.common.utils.runOnMain
import java.util.Queue
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class DialogAction<T : DialogOperations>(
    private val timeStamp: Long,
    private val index: Int,
    private val priority: DialogPriority,
    private val delayTime: Long,
    private val mDialog: suspend () -> T,
    val id: String,
    val maxTime: Long,
    var handle: DialogHandle,
    private val limitTime: Long,
    val callback: suspend (didClick: Boolean, dialog: T) -> Unit
) : Comparable<DialogAction<*>> {

    /**
     * Ordering uses priority, then timeStamp, then index, while equals and hashCode use only id.
     */
    override fun compareTo(other: DialogAction<*>): Int {
        return compareByPriority(other)
    }

    /**
     * Null until createAndWait first builds it; hide, cancel and dismiss all return early while it
     * is null.
     */
    private var dialog: T? = null

    suspend fun dispatch(queue: Queue<DialogAction<*>>, signal: DialogSignal) {
        // A paused signal leaves the queue untouched so a later dispatch can resume; destroyed
        // drops every pending action.
        if (signal.isPaused) {
            return
        }
        if (signal.isDestroyed) {
            queue.clear()
            return
        }
        runCatching {
            if (!handle.isDismissed()) {
                //判断是否过期
                if (signal.isPaused) return
                // A negative limitTime disables expiry. For example, timeStamp 1000, limitTime 500
                // and now 1600 give 600 > 500, so the action is removed without being shown.
                if (System.currentTimeMillis() - timeStamp > limitTime && limitTime >= 0L) {
                    dismiss()
                    queue.remove(this)
                    return@runCatching
                } else {
                    if (signal.isPaused) return
                    // The delay is applied only while another action holds the head, and dismissal
                    // is rechecked after it.
                    if (delayTime > 0L && queue.peek() !== this) {
                        delay(delayTime)
                    }
                }
            } else {
                cancelDialog()
                queue.remove(this)
                return@runCatching
            }
            //延迟之后 判断是否已经取消了
            if (signal.isPaused) return
            if (handle.isDismissed()) {
                cancelDialog()
                queue.remove(this)
            } else {
                // only the head of the queue is shown
                if (queue.peek() !== this) return@runCatching
                if (!signal.isDestroyed && coroutineContext.isActive) {
                    createAndWait(signal)
                } else {
                    queue.clear()
                    return@runCatching
                }
                if (signal.isDestroyed || !coroutineContext.isActive) {
                    queue.clear()
                    return@runCatching
                }
                if (signal.isPaused) {
                    runOnDialog()
                    return
                }
                val start = System.currentTimeMillis()
                // maxTime <= 0 means no display limit; with maxTime 3000 the loop cancels the
                // dialog about 3000 ms after it appeared.
                val time: () -> Boolean = { maxTime <= 0L || System.currentTimeMillis() - start < maxTime }
                if (signal.isPaused) {
                    runOnDialog()
                    return
                }

                while (true) {
                    when {
                        // Only this branch leads to removal; a new head or a pause merely hides
                        // the dialog and leaves the action queued for a later dispatch.
                        handle.isDismissed() || !isShowing() || !time() -> {
                            cancelDialog()
                            break
                        }

                        queue.peek() !== this -> {
                            runOnDialog()
                            return@runCatching
                        }

                        signal.isPaused -> {
                            runOnDialog()
                            return
                        }

                        !coroutineContext.isActive -> {
                            queue.clear()
                            return
                        }
                    }
                    delay(200L)
                }
                //正常移除
                queue.remove(this)
            }
        }.onFailure {
            Mock.mock(it)
        }
        // Control passes to the current head on the same coroutine, so the queue drains action by
        // action.
        if (queue.isNotEmpty() && !signal.isDestroyed) {
            queue.peek()?.dispatch(queue, signal)
        }
    }

    /**
     * Hides without invoking callback and keeps the instance for reuse.
     */
    private suspend fun runOnDialog() {
        dialog?:return
        runCatching {
            runOnMain {
                dialog?.hide()
            }
        }.onFailure {
            Mock.mock(it)
        }
    }

    /**
     * Dismisses only if still showing, then reports callback(false) on the main thread.
     */
    private suspend fun cancelDialog() {
        dialog?:return
        runCatching {
            runOnMain {
                if (isShowing()) {
                    dialog?.dismiss()
                }
                dialog?.let {
                    callback(false, it)
                }
            }
        }.onFailure {
            Mock.mock(it)
        }
    }

    /**
     * Polls every 200 ms until the dialog reports showing or the signal is destroyed;
     * callback(true) fires only once it is on screen.
     */
    private suspend fun createAndWait(signal: DialogSignal) {
        runCatching {
            runOnMain {
                if (!coroutineContext.isActive) {
                    return@runOnMain
                }
                if (dialog == null) {
                    dialog = mDialog()
                }
                dialog?.show()
                while (!isShowing() && dialog != null) {
                    if (signal.isDestroyed) {
                        break
                    }
                    delay(200L)
                }
                // true tells the callback that the dialog is on screen.
                if (isShowing()) dialog?.let { callback(true, it) }
            }
        }.onFailure {
            Mock.mock(it)
        }
    }

    /**
     * Unlike cancelDialog this invokes no callback, so expired actions close silently.
     */
    fun dismiss() {
        dialog?: return
        if (isShowing()) {
            dialog?.dismiss()
        }
    }


    fun isShowing(): Boolean = dialog?.isShowing() == true

    /**
     * With equal priorities, timeStamps 100 and 200 give a negative result, so the earlier request
     * sorts first; index breaks remaining ties.
     */
    fun compareByPriority(other: DialogAction<*>): Int {
        priority.compareTo(other.priority).takeIf {
            it != 0
        }?.let {
            return it
        }
        timeStamp.compareTo(other.timeStamp).takeIf {
            it != 0
        }?.let {
            return it
        }
        return index.compareTo(other.index)
    }

    override fun toString(): String {
        return "Action(timeStamp=$timeStamp, index=$index, priority=$priority, delayTime=$delayTime, dialog=$dialog, id='$id', maxTime=$maxTime, limitTime=$limitTime, callback=$callback)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DialogAction<*>
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
