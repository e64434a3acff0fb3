/*
 * Wraps a suspend initializer in a RequestFlow, callable from Java as LazyFactory.requestFlow.
 */
@file:JvmName("LazyFactory")

package com.valvozo.common

import com.valvozo.common.task.RequestFlow

fun <T> requestFlow(initializer: suspend () -> T): RequestFlow<T> = RequestFlow(
    initializer
)
