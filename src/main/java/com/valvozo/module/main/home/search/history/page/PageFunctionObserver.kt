/*
 * Wraps a lambda as an Observer of nullable string lists, forwarding each value, null included.
 */
package com.valvozo.module.main.home.search.history.page

import androidx.lifecycle.Observer

class PageFunctionObserver(private val function: (t: ArrayList<String>?) -> Unit) :
    Observer<ArrayList<String>?> {
    override fun onChanged(t: ArrayList<String>?) {
        function(t)
    }
}
