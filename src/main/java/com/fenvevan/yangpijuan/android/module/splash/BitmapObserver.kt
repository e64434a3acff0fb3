/*
 * Observer that hands each changed value, null included, to the wrapped function.
 */
package com.fenvevan.yangpijuan.android.module.splash

import androidx.lifecycle.Observer

class BitmapObserver<T>(private val function: Function1<T?, Unit>) : Observer<T> {
    override fun onChanged(t: T?) {
        function(t)
    }
}
