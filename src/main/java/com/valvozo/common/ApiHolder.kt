/*
 * Runs suspend blocks against one lazily created ApiInterface, wrapped in retryWithDelay(3,
 * 1000L).
 */
package com.valvozo.common

import com.valvozo.util.retryWithDelay

object ApiHolder {
    private val api by lazy {
        ApiInterface.create()
    }

    suspend fun <T> withApi(block: suspend ApiInterface.(ApiInterface) -> T): T {
        return retryWithDelay(3, 1000L) { block(api, api) }
    }
}
