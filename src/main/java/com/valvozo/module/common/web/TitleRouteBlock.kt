/*
 * A Postcard block that adds the title as the "title" string extra, and a null or empty title
 * leaves the postcard unchanged.
 */
package com.valvozo.module.common.web

import com.alibaba.android.arouter.facade.Postcard

internal class TitleRouteBlock(private val title: String?) : (Postcard) -> Unit {
    override operator fun invoke(postcard: Postcard) = applyTitle(postcard)

    private fun applyTitle(postcard: Postcard) {
        title?.takeUnless { it.isEmpty() }?.let {
            postcard.withString("title", it)
        }
    }
}
