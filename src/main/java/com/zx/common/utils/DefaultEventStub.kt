/*
 * Fallback event handler that only logs an error under the "Mock" tag and ignores its arguments.
 */
package com.zx.common.utils

import android.content.Context
import android.util.Log

internal object DefaultEventStub : (Context, String) -> Unit {

    override fun invoke(p1: Context, p2: String) {
        Log.e("Mock", "mockEvent 没有实现")
    }
}
