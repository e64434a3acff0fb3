package com.valvozo.epoxy

import com.zx.common.utils.ExtensionsUtils

/** Paddings of a view in pixels. */
data class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int)

/** Paddings of a view in dp; [toPadding] gives them in pixels. */
data class PaddingDp(val start: Int, val top: Int, val end: Int, val bottom: Int) {
    fun toPadding() = Padding(
        ExtensionsUtils.dp2pxApp(start), ExtensionsUtils.dp2pxApp(top),
        ExtensionsUtils.dp2pxApp(end), ExtensionsUtils.dp2pxApp(bottom)
    )
}
