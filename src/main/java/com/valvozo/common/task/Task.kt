package com.valvozo.common.task

import com.zx.common.utils.runOnBackground
import com.zx.common.utils.runOnMain
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 同步任务：先执行[initializer]，再以其结果执行[call]
 */
class Task<TYPE, T>(
    val initializer: suspend () -> TYPE, call: suspend (data: TYPE) -> T?
) : TaskBase<T, Task<TYPE, T>>(), CoroutineTask<T> {

    var call: suspend (data: TYPE) -> T? = call
        private set

    private var result: TYPE? = null
        private set

    override fun execute(
        scope: CoroutineScope,
        context: CoroutineContext,
        onSuccess: suspend T.(CoroutineScope) -> Unit,
        onError: suspend Throwable.(CoroutineScope) -> Unit,
        onSubscribe: suspend CoroutineScope.() -> Unit,
        onTerminate: suspend CoroutineScope.() -> Unit
    ): Job = super.execute(scope, context, onSuccess, onError, onSubscribe, onTerminate)

    /**
     * 在后台执行[initializer]后，以其结果执行任务
     */
    override suspend fun call(
        context: CoroutineContext,
        onSuccess: suspend T.(CoroutineScope) -> Unit,
        onError: suspend Throwable.(CoroutineScope) -> Unit,
        onSubscribe: suspend CoroutineScope.() -> Unit,
        onTerminate: suspend CoroutineScope.() -> Unit
    ): T? = runOnMain {
        val result = runOnBackground { initializer().also { this@Task.result = it } }
        result.execute(onSuccess, onError, onSubscribe, onTerminate)
    }

    private suspend fun TYPE?.execute(
        onSuccess: suspend T.(CoroutineScope) -> Unit = {},
        onError: suspend Throwable.(CoroutineScope) -> Unit = {},
        onSubscribe: suspend CoroutineScope.() -> Unit = {},
        onTerminate: suspend CoroutineScope.() -> Unit = {}
    ): T? = runOnMain {
        onSubscribe()
        var isSuccess = false
        onStart(this)
        // A null initializer result returns null without running call; onTerminate and onFinish
        // still run, since onSubscribe and onStart already have.
        return@runOnMain try {
            if (this@execute == null) return@runOnMain null
            val t = runOnBackground { call(this@execute) }
            // A null from call counts as neither success nor error: onSuccess and onResult are skipped
            // and onFinish gets false.
            if (t != null) {
                isSuccess = true
                t.onSuccess(this)
                onResult(this, t)
            }
            t
        } catch (e: Throwable) {
            // Reset here because onSuccess or onResult may throw after isSuccess was set; such a run
            // ends as a failure.
            isSuccess = false
            e.onError(this)
            onFail(this, e)
            null
        } finally {
            onTerminate()
            onFinish(this, isSuccess)
        }
    }

    /**
     * 将此任务[call]的结果[T]映射为[S]
     * @param request 参数一为此任务初始化结果[TYPE]，参数二为此任务执行结果[T]
     */
    fun <S> map(request: suspend (TYPE, T) -> S?): Task<TYPE, S> = Task(initializer,
        {
            // Runs this task's own lifecycle (onStart, onResult, onFail, onFinish) with no-op callbacks,
            // reusing the initializer value already produced by the mapped task.
            val t = it.execute()
            if (t != null) request(it, t) else null
        })

}
