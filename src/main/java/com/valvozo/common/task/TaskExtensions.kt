package com.valvozo.common.task

import com.zx.common.utils.mainContext as Main
import com.zx.common.utils.backgroundScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Starts the task in [scope], its callbacks on the main thread; [action] runs once it has finished
 * (as its onTerminate, just before the onComplete callbacks).
 */
fun <T> CoroutineTask<T>.execute(
    scope: CoroutineScope = backgroundScope,
    action: suspend CoroutineScope.() -> Unit = {},
): Job = execute(scope, Main, onTerminate = action)

/** Starts the task as [execute] does, [action] running once it has finished. */
fun <T> CoroutineTask<T>.complete(action: suspend CoroutineScope.() -> Unit = {}): Job = execute(action = action)
