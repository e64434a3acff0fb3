/*
 * Adapts a plain one-argument function to a LiveData Observer.
 */
package com.valvozo.module.main.me.orders

import androidx.lifecycle.Observer

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }
}
