package com.zx.common.utils

/**
 * One toast waiting in the toast queue.
 */
data class ToastParams(val text: CharSequence?, val duration: Int, val gravity: Int)
