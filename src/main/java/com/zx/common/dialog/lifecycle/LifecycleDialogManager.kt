/*
 * Keeps one dialog queue per lifecycle owner and shows queued dialogs one at a time, in the order
 * the priority queue sorts them. getOrCreate resolves the owner (a Fragment's view lifecycle
 * owner), returns NoOpDialogController when there is no owner or it was already destroyed, and
 * otherwise caches a manager by the owner's identity hash and ties resume, pause and destroy to
 * the owner's lifecycle. enqueueWith builds each request on the main thread and sends it into an
 * unbounded channel. A background loop moves each item from the channel into pendingQueue and
 * calls show, which launches a job that dispatches the head of the queue. The DialogSignal in
 * dialogState is shared by all these paths and carries the paused and destroyed flags.
 */
package com.zx.common.dialog.lifecycle

import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zx.common.dialog.DialogAction
import com.zx.common.dialog.DialogBuilder
import com.zx.common.dialog.DialogHandle
import com.zx.common.dialog.DialogOperations
import com.zx.common.dialog.DialogQueue
import com.zx.common.dialog.DialogSignal
import com.zx.common.dialog.NoOpDialogController
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Mock
import java.util.Collections
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

/**
 * @Description
 * LifecycleDialogManager 是一个生命周期感知的 Dialog 管理器，它将 Dialog 的队列与 Android 生命周期绑定。
 *
 * 主要职责：
 * - 提供按优先级排序的 Dialog 队列管理
 * - 只显示最前面的 Dialog，避免弹窗堆叠
 * - 在生命周期 onResume 时恢复弹窗显示
 * - 在生命周期 onPause 时暂停弹窗展示
 * - 避免 Activity/Fragment 销毁后仍然对其执行 UI 操作
 *
 * 使用说明：
 * - 每个 Owner（Activity 或 Fragment 的 viewLifecycleOwner）只对应一个队列管理器。
 * - 创建管理器后可通过 enqueueWith 向队列中请求 Dialog。
 * - 所有的 Dialog 显示、取消、排序由内部队列统一维护。
 *
 * 可选方法：
 * - pause() / resume()：由 getOrCreate 内部自动绑定，一般无需手动调用。
 * - destroy()：当生命周期销毁（如 Activity.finish）时自动调用。
 *
 */
class LifecycleDialogManager(lifecycleOwner: LifecycleOwner) : DialogQueue {

    companion object {
        /**
         * This flag lives in the companion, so every manager in the process shares it; Volatile
         * makes writes from one thread visible to the others.
         */
        @Volatile
        private var showing = false
        //每个 Owner 对应的管理器
        private val map = Collections.synchronizedMap(ExtensionsUtils.arrayMapOf<Int, LifecycleDialogManager>())
        /**
         * Holds the identity hashes of up to 40 destroyed owners so that late calls get the no-op
         * queue instead of a new manager; once a hash is evicted, that owner would be accepted
         * again.
         */
        private val destroyedHashes = LruCache<Int, Int>(40)

        fun getOrCreate(lifecycleOwner: LifecycleOwner): DialogQueue {
            try {
                //Fragment 没有 View 时获取 viewLifecycleOwner 会抛出异常
                val owner = if (lifecycleOwner is Fragment) {
                    // runCatching turns the exception into null, so a Fragment without a view
                    // falls through to the no-op return below.
                    lifecycleOwner.runCatching { viewLifecycleOwner }.getOrNull()
                } else {
                    lifecycleOwner
                }
                //空，退出啦
                if (owner == null) {
                    return NoOpDialogController
                }
                //已经销毁过，不再创建
                val ownerHash = System.identityHashCode(owner)
                // Keys are identity hashes, so an owner that overrides equals or hashCode is still
                // told apart from other owners; distinct owners whose identity hashes happen to be
                // equal would share one entry.
                if (destroyedHashes[ownerHash] != null) {
                    return NoOpDialogController
                }
                val lifecycle = owner.lifecycle
                //已经被创建
                val controller = map[ownerHash]
                if (controller != null) {
                    return controller
                }
                val create = LifecycleDialogManager(owner)
                try {
                    // The observer is added inside a launched block, so the manager can be cached
                    // at the put below before the observer is attached.
                    CoroutineUtils.launchOnMainThread(owner.lifecycleScope) {
                        lifecycle.addObserver(object : DefaultLifecycleObserver {
                            override fun onResume(owner: LifecycleOwner) {
                                create.resume()
                            }

                            override fun onPause(owner: LifecycleOwner) {
                                create.pause()
                            }

                            // Order matters here: destroy first, then drop the cache entry, then
                            // record the hash so that a later getOrCreate for this owner returns
                            // the no-op queue.
                            override fun onDestroy(owner: LifecycleOwner) {
                                create.destroy()
                                //可以回收啦
                                map.remove(ownerHash)
                                //已经被回收，不再创建
                                destroyedHashes.put(ownerHash, 0)
                            }
                        })
                    }
                    // If the launch above throws, this put is skipped, and the manager is still
                    // returned but never cached.
                    map[ownerHash] = create
                } catch (e: Throwable) {
                    Mock.mock(e)
                }
                return create
            } catch (e: Throwable) {
                Mock.mock(e)
                // Any other failure still gives the caller a usable DialogQueue.
                return NoOpDialogController
            }
        }
    }

    /**
     * 工作协程
     */
    private val lifecycleScope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope

    /**
     * 已经加入队列的弹窗，优先级排序
     */
    private val pendingQueue = PriorityBlockingQueue<DialogAction<*>>()

    /**
     * 等待加入队列的弹窗
     */
    private val dialogChannel = Channel<DialogAction<*>>(Int.MAX_VALUE)

    /**
     * 当前状态
     */
    private val dialogState = DialogSignal()

    /**
     * 当前的展示任务
     */
    private var job: Job? = null

    init {
        try {
            CoroutineUtils.launchOnBackground(lifecycleScope) {
                // Items are taken in the order they were sent; the loop ends on the destroyed flag
                // or when destroy cancels the channel.
                for (action in dialogChannel) {
                    if (dialogState.isDestroyed) {
                        break
                    }
                    //弹窗入列
                    pendingQueue.offer(action)
                    // Each arrival triggers show; if show returns early, the action waits in
                    // pendingQueue for a later show, such as the one resume makes.
                    this@LifecycleDialogManager.show()
                }
            }
        } catch (e: Throwable) {
            //drop action
        }
    }

    /**
     * 展示对话框
     */
    private fun show() {
        //不再展示啦
        if (dialogState.isDestroyed) {
            return
        }
        try {
            //暂停啦
            if (dialogState.isPaused) {
                return
            }
            //正在忙
            if (job != null && job?.isCompleted != true) {
                return
            }
            //忙碌
            if (showing) {
                return
            }
            showing = true
            try {
                // The head is only peeked, so removing it from the queue is left to dispatch,
                // which receives both the queue and the shared signal.
                job = CoroutineUtils.launchOnBackground(lifecycleScope) {
                    //不再展示啦
                    if (dialogState.isDestroyed) {
                        return@launchOnBackground
                    }
                    pendingQueue.peek()?.dispatch(pendingQueue, dialogState)
                }
            } catch (e: Throwable) {
                Mock.mock(e)
            }
            showing = false
        } catch (e: Throwable) {
            //drop show
        }
    }

    /**
     * 置为中断状态
     */
    fun pause() {
        // Only the flag is set here: a job that is already running is not cancelled, and later
        // show calls return early until resume.
        dialogState.isPaused = true
    }

    /**
     * 重新恢复逻辑
     */
    fun resume() {
        dialogState.isPaused = false
        // Gives actions that were queued while paused a chance to be shown.
        this@LifecycleDialogManager.show()
    }

    /**
     * The handle is returned right away, while building happens later on the main thread, so the
     * caller's handle may see its id change after this returns.
     */
    override fun <T : DialogOperations> enqueueWith(builder: suspend DialogBuilder<T>.() -> (suspend () -> T)): DialogHandle {
        val handle = DialogHandle()
        try {
            CoroutineUtils.launchOnMainThread(lifecycleScope) {
                try {
                    DialogBuilder<T>()
                        .apply {
                            // The builder starts with the handle's id; the builder lambda may
                            // overwrite it, and the line below copies the result back so both ids
                            // agree.
                            this.id = handle.id
                            this.handle = handle
                            this.dialog = builder(this)
                            handle.id = this.id
                        }.build()
                        .apply {
                            this.handle = handle
                        }
                        .let { dialogChannel.send(it) }
                } catch (e: Throwable) {
                    Mock.mock(e)
                }
            }
        } catch (e: Throwable) {
            Mock.mock(e)
        }
        return handle
    }

    override fun enqueue(vararg id: DialogHandle) {
        // Every handle passed in is dismissed; nothing is added to the queue here.
        id.forEach {
            it.dismiss()
        }
    }

    override fun isQueued(id: String): Boolean {
        if (pendingQueue.isEmpty()) {
            return false
        }
        // Any queued entry counts, not only the head.
        return pendingQueue.any { it.id == id }
    }

    /**
     * 全部取消
     */
    fun destroy() {
        // The flag is set first so that the consumer loop and show stop before cleanup begins.
        dialogState.isDestroyed = true
        try {
            job?.cancel()
            // After this the for-loop in init ends, and a later send in enqueueWith throws; that
            // exception is caught there.
            dialogChannel.cancel()
            // Each pending action is dismissed before the queue is cleared.
            for (item in pendingQueue) {
                item.dismiss()
            }
            pendingQueue.clear()
        } catch (e: Throwable) {
            Mock.mock(e)
        }
    }


}
