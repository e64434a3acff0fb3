package com.zx.common.utils.view

/**
 * Condition a view found by [ViewFinder] must meet.
 */
fun interface ViewFilter<T> {
    fun test(t: T): Boolean
}
