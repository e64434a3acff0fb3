package com.zx.common.utils

import androidx.lifecycle.Observer

internal class NullableCallbackObserver<T>(private val callback: (T?) -> Unit) : Observer<T?> {
    override fun onChanged(value: T?) {
        // Passes null straight through, unlike NullSafeObserver, which drops it.
        callback.invoke(value)
    }
}
