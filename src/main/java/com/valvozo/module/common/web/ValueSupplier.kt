/*
 * A function object returning its fixed value, null included, on every call.
 */
package com.valvozo.module.common.web

private class ValueSupplier(private val value: Any?) : () -> Any? {
    override operator fun invoke(): Any? = value
}
