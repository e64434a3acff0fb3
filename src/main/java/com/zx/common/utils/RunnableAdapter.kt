/*
 * Exposes a Java Runnable as a no-argument Kotlin function that calls run.
 */
package com.zx.common.utils

internal class RunnableAdapter(private val runnable: Runnable) : () -> Unit {

    override fun invoke() {
        runnable.run()
    }

}
