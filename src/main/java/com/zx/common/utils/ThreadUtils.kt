package com.zx.common.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    @JvmStatic
    fun isMainThread(): Boolean = !isNotMainThread()
}

/**
 * Runs [action] at once on the main thread, or posts it there from any other thread.
 */
fun runOnMainThread(action: () -> Unit) {
    if (ThreadUtils.isMainThread()) action() else Handler(Looper.getMainLooper()).post(action)
}
