/*
 * Forwards every LiveData value, null included, straight to the wrapped callback.
 */
package com.zx.common.utils

import androidx.lifecycle.Observer

/**
 * 基于 [Observer]针对回调的包装类
 */
internal class CallbackObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = callback.invoke(value)
}
