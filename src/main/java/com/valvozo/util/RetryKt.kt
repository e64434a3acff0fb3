/*
 * Retries a suspending block, waiting delayMillis between attempts, until it returns non-null
 * without throwing.
 */
package com.valvozo.util

import kotlinx.coroutines.delay

suspend fun <T> retryWithDelay(times: Int = 3, delayMillis: Long = 0, block: suspend () -> T): T {
    var result: T? = null
    var attempt = 0
    // 结果为空或出现异常时重试, 之后的每次重试前先等待 delayMillis
    while (result == null && attempt < times) {
        if (attempt >= 1) {
            delay(delayMillis)
        }
        runCatching {
            result = block()
        }
        attempt++
    }
    // After times failed attempts, one more unguarded call either returns its value or throws.
    return result ?: block()
}
