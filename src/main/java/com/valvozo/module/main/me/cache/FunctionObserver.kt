/*
 * Wraps a function as a LiveData Observer that forwards each value.
 */
package com.valvozo.module.main.me.cache

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

}
