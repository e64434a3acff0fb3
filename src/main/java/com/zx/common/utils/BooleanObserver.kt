/*
 * Runs a no-argument function for every non-null Boolean emission, ignoring its value.
 */
package com.zx.common.utils

import androidx.lifecycle.Observer

internal class BooleanObserver(private val function: () -> Unit) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value != null) {
            function.invoke()
        }
    }
}
