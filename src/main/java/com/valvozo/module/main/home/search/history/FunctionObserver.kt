/*
 * Adapts a lambda into a LiveData Observer, forwarding each emitted value unchanged.
 */
package com.valvozo.module.main.home.search.history

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: (t: T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }
}
