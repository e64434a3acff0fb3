/*
 * Adapts a no-argument action to a one-argument function that ignores its argument.
 */
package com.zx.common.utils

internal class Function1Adapter(private val action: () -> Unit) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        action()
    }

}
