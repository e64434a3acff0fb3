/*
 * Wraps a Kotlin lambda as a LiveData Observer that calls it on each change.
 */
package com.valvozo.module.main.me.invite

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }
}
