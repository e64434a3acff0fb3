/*
 * Wraps a no-argument action as a function value that forwards each call.
 */
package com.zx.common.utils

internal class Function0Adapter(private val action: () -> Unit) : () -> Unit {

    override fun invoke() {
        action.invoke()
    }

}
