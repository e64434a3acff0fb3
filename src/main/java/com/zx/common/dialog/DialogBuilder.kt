/*
 * Collects the settings for one queued dialog through setters and turns them into a DialogAction
 * when build is called. The dialog factory has no default and must be assigned before build,
 * because Delegates.notNull throws when it is read while unset. Each build stamps the current time
 * and takes the next serial from a counter shared by all builders. Calling build twice on the same
 * builder therefore gives two actions with different serials.
 */
package com.zx.common.dialog

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

/**
 * The default handle is created from the id passed at construction, so assigning id afterwards, as
 * enqueueItem does, leaves handle holding the earlier id unless handle is set too.
 */
class DialogBuilder<T : DialogOperations>(
    private var priority: DialogPriority = DialogPriority.MEDIUM,
    private var delayTime: Long = -1L,
    var id: String = UUID.randomUUID().toString(),
    private var maxTime: Long = -1L,
    var handle: DialogHandle = DialogHandle(id),
    private var limitTime: Long = -1L,
    private var callback: suspend (Boolean, T) -> Unit = { _, _ -> }
) {

    /**
     * 队列优先级
     * @param priority DialogPriority
     */
    fun setPriority(priority: DialogPriority) {
        this.priority = priority
    }

    /**
     * dialog构造时机
     * @param delayTime Long 负整数代表构造时间延迟时间，0则为最短时间，正整数则表示需要在
     * 队列执行多少秒后构造才能够执行
     */
    fun setDelayTime(delayTime: Long) {
        this.delayTime = delayTime
    }

    /**
     * 消息队列最大等待时间
     * @param maxTime Long
     */
    fun setMaxTime(maxTime: Long) {
        this.maxTime = maxTime
    }

    /**
     * 控制队列时效
     * @param limitTime Long 队列的最新时间，如果当前时间 - 队列进入时间 > 当前次，则broadcast
     * 数据将失败。如果设置0则不做控制，其他负整数则会尽量在大于1000毫秒内执行
     */
    fun setLimitTime(limitTime: Long) {
        this.limitTime = limitTime
    }

    /**
     * 展示以及取消回调
     * @param callback Function2<Boolean, T, Unit>，展示以及取消回调，true代表展示，
     * false代表取消
     * @return Unit
     */
    fun setCallback(callback: suspend (Boolean, T) -> Unit) {
        this.callback = callback
    }

    /**
     * dialog的构造方法
     * @param dialog () -> T 返回一个对象
     */
    var dialog: suspend () -> T by Delegates.notNull()


    internal fun build() = DialogAction<T>(
        System.currentTimeMillis(),
        nextSerial.getAndIncrement(), priority,
        delayTime,
        dialog,
        id,
        maxTime,
        handle,
        limitTime,
        callback
    )

    // Compares every setting except the dialog factory, so builders that differ only in dialog
    // count as equal, and hashCode mixes the same seven fields to stay consistent with this.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogBuilder<*>) return false

        if (priority != other.priority) return false
        if (delayTime != other.delayTime) return false
        if (id != other.id) return false
        if (maxTime != other.maxTime) return false
        if (handle != other.handle) return false
        if (limitTime != other.limitTime) return false
        if (callback != other.callback) return false

        return true
    }

    override fun hashCode(): Int {
        var result = priority.hashCode()
        result = 31 * result + delayTime.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + maxTime.hashCode()
        result = 31 * result + handle.hashCode()
        result = 31 * result + limitTime.hashCode()
        result = 31 * result + callback.hashCode()
        return result
    }

    override fun toString(): String {
        return "Builder(priority=$priority, delayTime=$delayTime, id=$id, maxTime=$maxTime, " +
                "handle=$handle, limitTime=$limitTime, callback=$callback)"
    }

    companion object {
        /**
         * Starts at 1 and is shared by every builder of any type argument, so each serial is
         * unique within the process until the Int passes 2147483647 and wraps negative.
         */
        private val nextSerial: AtomicInteger = AtomicInteger(1)
    }

}
