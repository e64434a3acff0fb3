/*
 * A clickable text span that runs the given action on tap and draws its text in a fixed color,
 * without an underline.
 */
package com.zx.common.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableTextSpan(private val action: () -> Unit, private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        action()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Applies the default link styling first, so the color and underline set next override it.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }

}
