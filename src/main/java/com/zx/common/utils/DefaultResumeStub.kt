/*
 * Fallback resume handler that only logs an error under the "Mock" tag and ignores its context.
 */
package com.zx.common.utils

import android.content.Context
import android.util.Log

/**
 * 页面分配资源的时机
 */
internal object DefaultResumeStub : (Context) -> Unit {

    override fun invoke(p1: Context) {
        Log.e("Mock", "mokResume 没有实现")
    }
}
