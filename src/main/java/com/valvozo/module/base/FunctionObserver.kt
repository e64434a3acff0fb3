/*
 * Adapts a plain function to a LiveData Observer and ignores its return value.
 */
package com.valvozo.module.base

import androidx.lifecycle.Observer

class FunctionObserver(private val function: (t: Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }
}
