/*
 * Hands out the fixed history key it was built with each time it is invoked.
 */
package com.valvozo.module.main.home.search

class HistoryKeySupplier(private val historyKey: String) : () -> String {
    override fun invoke(): String {
        return historyKey
    }
}
