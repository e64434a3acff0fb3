package com.valvozo.common.task

import kotlinx.coroutines.CoroutineScope

/**
 * The chain of a task ([RequestFlow], [Task]): callers register callbacks (onSuccess and its other
 * names, onError and its other names, onComplete), then execute or call the task, which runs the
 * hooks below; each hook calls the callbacks registered for it, in order.
 */
abstract class TaskBase<T, SELF : TaskBase<T, SELF>> : AbstractEntity<T, SELF>() {
    private val resultCallbacks = ArrayList<suspend T.(CoroutineScope) -> Unit>()
    private val errorCallbacks = ArrayList<suspend Throwable.(CoroutineScope) -> Unit>()
    private val completeCallbacks = ArrayList<suspend CoroutineScope.() -> Unit>()

    @Suppress("UNCHECKED_CAST")
    private fun self(action: () -> Unit): SELF {
        action()
        return this as SELF
    }

    /** Runs with the result (for a request, the response, whatever its code). */
    fun onSuccess(callback: suspend T.(CoroutineScope) -> Unit): SELF = self { resultCallbacks += callback }

    fun onResponse(callback: suspend T.(CoroutineScope) -> Unit): SELF = onSuccess(callback)

    fun onResult(callback: suspend T.(CoroutineScope) -> Unit): SELF = onSuccess(callback)

    fun b(callback: suspend T.(CoroutineScope) -> Unit): SELF = onSuccess(callback)

    /** Runs when the task throws (a failed connection, a callback that threw). */
    fun onError(callback: suspend Throwable.(CoroutineScope) -> Unit): SELF = self { errorCallbacks += callback }

    fun onFail(callback: suspend Throwable.(CoroutineScope) -> Unit): SELF = onError(callback)

    fun onFailure(callback: suspend Throwable.(CoroutineScope) -> Unit): SELF = onError(callback)

    fun c(callback: suspend Throwable.(CoroutineScope) -> Unit): SELF = onError(callback)

    /** Runs when the task has finished, on every path. */
    fun onComplete(callback: suspend CoroutineScope.() -> Unit): SELF = self { completeCallbacks += callback }

    fun d(callback: suspend CoroutineScope.() -> Unit): SELF = onComplete(callback)

    protected suspend fun onStart(scope: CoroutineScope) {}

    protected suspend fun onResult(scope: CoroutineScope, result: T) {
        resultCallbacks.forEach { it(result, scope) }
    }

    protected suspend fun onFail(scope: CoroutineScope, error: Throwable) {
        errorCallbacks.forEach { it(error, scope) }
    }

    protected suspend fun onFinish(scope: CoroutineScope, success: Boolean) {
        completeCallbacks.forEach { it(scope) }
    }
}
