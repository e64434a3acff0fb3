/*
 * A function object that always returns the url it was built with.
 */
package com.valvozo.module.common.web

private class UrlSupplier(private val url: String) : () -> String {
    override operator fun invoke(): String = url
}
