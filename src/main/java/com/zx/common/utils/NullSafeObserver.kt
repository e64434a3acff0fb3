/*
 * Calls the wrapped function only for non-null LiveData values and silently drops nulls.
 */
package com.zx.common.utils

import androidx.lifecycle.Observer

internal class NullSafeObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T?) {
        if (value != null) {
          function.invoke(value!!)
        }
    }
}
