/*
 * Declares a suspendable task that yields a nullable result and reports its lifecycle through
 * callbacks. execute wraps call in a launched coroutine, so the caller gets a Job back instead of
 * suspending.
 */
package com.valvozo.common.task

import com.zx.common.utils.mainContext as Main
import com.zx.common.utils.backgroundScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * execute passes the launched coroutine's own coroutineContext to call, not the raw context
 * argument. That context is the scope's context merged with the given one, which by default is
 * Main.
 */
interface CoroutineTask<out T> {

    /**
     * 再应用所在协程中调用
     */
    suspend fun call(
        context: CoroutineContext = Main,
        onSuccess: suspend T.(CoroutineScope) -> Unit = { },
        onError: (suspend Throwable.(CoroutineScope) -> Unit) = { },
        onSubscribe: (suspend CoroutineScope.() -> Unit) = { },
        onTerminate: (suspend CoroutineScope.() -> Unit) = { },
    ): T?

    fun execute(
        scope: CoroutineScope = backgroundScope,
        context: CoroutineContext = Main,
        onSuccess: suspend T.(CoroutineScope) -> Unit = { },
        onError: (suspend Throwable.(CoroutineScope) -> Unit) = { },
        onSubscribe: (suspend CoroutineScope.() -> Unit) = { },
        onTerminate: (suspend CoroutineScope.() -> Unit) = { },
    ): Job = scope.launch(context) { call(coroutineContext, onSuccess, onError, onSubscribe, onTerminate) }

}
