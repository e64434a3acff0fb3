/*
 * Supplies a CoroutineScope on demand; fromFunction calls its block on every read of scope, and
 * default reads CoroutineUtils.backgroundScope each time.
 */
package com.zx.common.layer.core

import com.zx.common.utils.CoroutineUtils
import kotlinx.coroutines.CoroutineScope

interface ScopeProvider {
    val scope: CoroutineScope

    companion object {
        val default = fromFunction { CoroutineUtils.backgroundScope }

        fun fromFunction(block: () -> CoroutineScope) = object : ScopeProvider {
            override val scope: CoroutineScope
                get() = block()
        }
    }
}
