/*
 * LiveData observer that forwards each string value, null included, to the given function.
 */
package com.valvozo.module.common.web

import androidx.lifecycle.Observer

class WebObserver(private val function: (String?) -> Unit) : Observer<String?> {
    override fun onChanged(t: String?) {
        function(t)
    }
}
