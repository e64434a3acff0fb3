package com.valvozo.module.main

import androidx.lifecycle.Observer

/**
 * Passes every change, null included, unchanged to the wrapped function.
 */
class MainObserver<T>(private val function: (T?) -> Unit)
    : Observer<T?> {
    override fun onChanged(t: T?) {
        function(t)
    }
}
