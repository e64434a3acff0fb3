/*
 * Wraps a lambda as a LiveData Observer and forwards every emitted value to it.
 */
package com.valvozo.module.main.home

import androidx.lifecycle.Observer

class HomeObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

}
