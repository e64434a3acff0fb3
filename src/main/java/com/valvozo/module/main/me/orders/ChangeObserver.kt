/*
 * Adapts a lambda into a LiveData Observer by forwarding every changed value to it.
 */
package com.valvozo.module.main.me.orders

import androidx.lifecycle.Observer

class ChangeObserver<T> (private val function: (T)->Unit):Observer<T>{
    override fun onChanged(t: T) {
        function.invoke(t)
    }

}
