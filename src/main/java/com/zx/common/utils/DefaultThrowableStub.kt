/*
 * Fallback throwable handler that logs an error under the "Mock" tag and does nothing with the
 * throwable.
 */
package com.zx.common.utils

import android.content.Context
import android.util.Log

internal object DefaultThrowableStub : (Context, Throwable) -> Unit {

    override fun invoke(p1: Context, p2: Throwable) {
        Log.e("Mock", "mockThrowableEvent 没有实现")
    }
}
