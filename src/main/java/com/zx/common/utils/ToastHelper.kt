package com.zx.common.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * 任务队列
 */
private val channel by lazy { Channel<ToastParams>(Int.MAX_VALUE) }

/**
 * 监听协程
 */
private val scope = object : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = CoroutineUtils.mainContext
}

/**
 * @see [Toast.makeText]
 * 创建toast
 */
private var toastMaker: ((Context, CharSequence, Int) -> Toast?)? = null

//是否初始化
@Volatile
private var hasInit = false

/**
 * 监听消息循环
 */
private fun startToastLoop() {
    // The main context keeps toast work on the main thread.
    scope.launch(CoroutineUtils.mainContext) {
        var toast: Toast? = null
        // Messages show in send order. One Toast is reused, so each new message replaces the
        // current text.
        for (params in channel) {
            val text = params.text
            if (text.isNullOrEmpty()) continue
            // A failure goes to Mock.mock and the loop keeps serving later messages.
            runCatching {
                // 复用已创建的toast，没有时先用自定义的创建方式
                toast = toast ?: toastMaker?.invoke(
                    ActivityStackManager.getApplicationContext(),
                    text,
                    params.duration
                ) ?: Toast.makeText(
                    ActivityStackManager.getApplicationContext(),
                    text,
                    params.duration
                )
                toast?.setText(text)
                toast?.duration = params.duration
                toast?.setGravity(params.gravity, 0, 0)
                toast?.show()
            }.onFailure { Mock.mock(it) }
        }
    }
}

/**
 * 显示toast
 * @param text 文本
 * @param duration 时长
 * @param gravity 位置
 */
fun showToast(
    text: CharSequence?,
    duration: Int = Toast.LENGTH_SHORT,
    gravity: Int = Gravity.CENTER
) {
    // Checked and set under a lock before the loop runs, so calls close together start one loop.
    synchronized(channel) {
        if (!hasInit) {
            hasInit = true
            startToastLoop()
        }
    }
    scope.launch(CoroutineUtils.backgroundContext) {
        // The channel holds the message until the loop takes it.
        channel.send(ToastParams(text, duration, gravity))
    }
}

/**
 * 设置创建toast的方法
 */
fun registerToastMaker(maker: (Context, CharSequence, Int) -> Toast?) {
    // Used only to build the first Toast; later messages reuse that instance.
    toastMaker = maker
}

/**
 * [showToast] under the name the callers use: ToastHelper.showToast(..).
 */
object ToastHelper {
    @JvmStatic
    @JvmOverloads
    fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.CENTER) =
        com.zx.common.utils.showToast(text, duration, gravity)
}
