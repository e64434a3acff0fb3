/*
 * Fallback pause handler that only logs an error under the "Mock" tag and ignores its context.
 */
package com.zx.common.utils

import android.content.Context
import android.util.Log

/**
 * 页面可以资源回收的时机
 */
internal object DefaultPauseStub : (Context) -> Unit {

    override fun invoke(p1: Context) {
        Log.e("Mock", "mockPause 没有实现")
    }
}
