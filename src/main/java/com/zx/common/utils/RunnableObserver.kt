/*
 * Runs the function on every change, null included, ignoring the value.
 */
package com.zx.common.utils

import androidx.lifecycle.Observer

internal class RunnableObserver(private val function: () -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke()
    }
}
