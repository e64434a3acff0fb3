/*
 * Runs one suspending request as a task, with the request on a background dispatcher and every
 * callback on the main one. execute hands off to the CoroutineTask implementation, while call does
 * the work, invoking each caller callback before its matching hook and returning the non-null
 * result or null.
 */
package com.valvozo.common.task

import com.zx.common.utils.CoroutineUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class RequestFlow<T> internal constructor(private val request: suspend () -> T?) :
    TaskBase<T, RequestFlow<T>>(), CoroutineTask<T> {

    override fun execute(
        scope: CoroutineScope,
        context: CoroutineContext,
        onSuccess: suspend (T, CoroutineScope) -> Unit,
        onError: suspend (Throwable, CoroutineScope) -> Unit,
        onSubscribe: suspend CoroutineScope.() -> Unit,
        onTerminate: suspend CoroutineScope.() -> Unit,
    ): Job {
        // The super<CoroutineTask> qualifier selects the CoroutineTask implementation of execute
        // rather than one from TaskBase.
        return super<CoroutineTask>.execute(
            scope,
            context,
            onSuccess,
            onError,
            onSubscribe,
            onTerminate
        )
    }

    override suspend fun call(
        context: CoroutineContext,
        onSuccess: suspend (T, CoroutineScope) -> Unit,
        onError: suspend (Throwable, CoroutineScope) -> Unit,
        onSubscribe: suspend CoroutineScope.() -> Unit,
        onTerminate: suspend CoroutineScope.() -> Unit,
    ): T? {
        return CoroutineUtils.runOnMain {
            onSubscribe(this)
            onStart(this)
            var success = false
            var result: T? = null
            try {
                val requestResult = CoroutineUtils.runOnBackground { request() }
                // A null result is neither success nor error: the success callbacks are skipped
                // and call returns null, yet the terminate and finish callbacks still run.
                if (requestResult != null) {
                    success = true
                    onSuccess(requestResult, this)
                    onResult(this, requestResult)
                    result = requestResult
                }
            } catch (e: Throwable) {
                success = false
                onError(e, this)
                onFail(this, e)
            } finally {
                // Runs after a success, a null result or an exception, so onFinish always receives
                // the outcome through the success flag.
                onTerminate(this)
                onFinish(this, success)
            }

            result
        }

    }


    /**
     * 当前请求成功后会回调
     */
    @Suppress("UNCHECKED_CAST")
    fun <S> then(request: suspend (T) -> S?): Task<T, S> {
        // Task handles a null result of this request itself (it skips request).
        return Task({ this@RequestFlow.call() as T }, request)
    }

}
