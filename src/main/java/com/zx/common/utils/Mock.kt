/*
 * Forwards events, errors and page pause/resume moments to replaceable handlers, each called with
 * the application context from ActivityStackManager. The handlers start as the logging stubs. The
 * top-level functions and the static wrappers in the Mock object both route through them. Any
 * exception raised while dispatching is printed instead of reaching the caller.
 */
package com.zx.common.utils

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CancellationException

/**
 * These handlers are visible module-wide and read on every call, so reassigning one redirects
 * every later mock call.
 */
internal var eventHandler: (Context, String) -> Unit = DefaultEventStub
internal var throwableHandler: (Context, Throwable) -> Unit = DefaultThrowableStub
internal var resumeHandler: (Context) -> Unit = DefaultResumeStub
internal var pauseHandler: (Context) -> Unit = DefaultPauseStub

/**
 * 事件mock
 */
@Keep
fun mock(msg: String) {
    runCatching {
        Log.d("mock", "enter event $msg")
        eventHandler(ActivityStackManager.getApplicationContext(), msg)
    }.onFailure { it.printStackTrace() }
}

/**
 * 错误mock
 */
@Keep
fun mock(error: Throwable) {
    runCatching {
        error.printStackTrace()
        // Cancellations, including subclasses, are only printed; the handler never receives them.
        if (error !is CancellationException) throwableHandler(
            ActivityStackManager.getApplicationContext(), error
        )
    }.onFailure { it.printStackTrace() }
}

/**
 * 页面可以资源回收的时机mock
 */
@Keep
fun LifecycleOwner.mockPause() {
    runCatching {
        Log.d("Mock", "mockPause  $this")
        pauseHandler(ActivityStackManager.getApplicationContext())
    }.onFailure { it.printStackTrace() }
}

/**
 * 页面分配资源的时机mock
 */
@Keep
fun LifecycleOwner.mockResume() {
    runCatching {
        Log.d("Mock", "mockResume  $this")
        resumeHandler(ActivityStackManager.getApplicationContext())
    }.onFailure { it.printStackTrace() }
}

/**
 * The calls above under the name the callers use: Mock.mock(..), Mock.mockResume(owner).
 */
object Mock {
    /**
     * Static for Java callers, which call Mock.mock(..) without needing an instance.
     */
    @JvmStatic
    fun mock(msg: String) = com.zx.common.utils.mock(msg)

    @JvmStatic
    fun mock(error: Throwable) = com.zx.common.utils.mock(error)

    @JvmStatic
    fun mockPause(owner: LifecycleOwner) = owner.mockPause()

    @JvmStatic
    fun mockResume(owner: LifecycleOwner) = owner.mockResume()
}
