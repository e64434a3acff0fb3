package com.valvozo.module.main

import androidx.lifecycle.Observer

/**
 * Passes every UpdateEntity change, null included, unchanged to the wrapped function.
 */
class MainObserver(private val function: (UpdateEntity?) -> Unit)
    : Observer<UpdateEntity?> {
    override fun onChanged(t: UpdateEntity?) {
        function(t)
    }
}
