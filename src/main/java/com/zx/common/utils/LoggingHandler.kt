/*
 * Coroutine exception handler that prints each stack trace and passes non-cancellation errors to
 * mock. Off the main thread, it also swaps the current thread's uncaught-exception handler for a
 * one-shot handler that, when called, only puts back the previous handler.
 */
package com.zx.common.utils

import androidx.annotation.Keep
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

@Keep
class LoggingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext,
                                 exception: Throwable
    ) {
        exception.printStackTrace()
        // Kotlin's coroutine CancellationException is this JVM class, so ordinary coroutine
        // cancellation does not reach mock.
        if (exception !is CancellationException) {
            mock(exception)
        }
        val thread = Thread.currentThread()
        if (!ThreadUtils.isMainThread()) {
            val handler = thread.uncaughtExceptionHandler
            // A null handler maps to the shared ClearUncaughtHandler. Any other handler is wrapped
            // so it can be restored.
            thread.uncaughtExceptionHandler = when (handler) {
                null -> ClearUncaughtHandler.instance
                else -> RestoringUncaughtHandler(
                    handler
                )
            }
        }
    }


    private class ClearUncaughtHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread,
                                       e: Throwable
        ) {
            // Only resets the handler to null, the state saved before the swap; the exception
            // itself is not handled further here.
            t.uncaughtExceptionHandler = null
        }

        public companion object {
            val instance = ClearUncaughtHandler()
        }
    }

    private class RestoringUncaughtHandler(private val handler: Thread.UncaughtExceptionHandler) :
            Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, e: Throwable) {
            thread.uncaughtExceptionHandler=handler
        }


    }
}
