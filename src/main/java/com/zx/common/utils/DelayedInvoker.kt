/*
 * Suspends for delayMillis without blocking the thread, then runs the action; cancellation during
 * the delay skips it.
 */
package com.zx.common.utils

import kotlinx.coroutines.delay

internal class DelayedInvoker(private val delayMillis: Long, private val action: () -> Unit) {

    suspend fun invoke() {
        delay(delayMillis)
        action()
    }

}
