/*
 * Inflates the mentor layout and gives callers one setter per padding side. Each setter keeps the
 * other three sides as they are. With @JvmOverloads, callers also get no-argument forms. Left and
 * right default to 10dp converted to pixels, while top and bottom default to their current value.
 * It also ignores fully transparent background colours and forwards a click listener to the mentor
 * button.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R
import com.zx.common.utils.ExtensionsUtils

class FreeOrderMentorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.valvozo_epoxy_item_free_order_mentor, this)
    }

    @JvmOverloads
    fun setLeftPadding(left: Int = ExtensionsUtils.dp2pxDefaultContext(10f)) {
        setPadding(left, paddingTop, paddingRight, paddingBottom)
    }

    fun setDefaultLeftPadding() = setLeftPadding()

    @JvmOverloads
    fun setRightPadding(right: Int = ExtensionsUtils.dp2pxDefaultContext(10f)) {
        setPadding(paddingLeft, paddingTop, right, paddingBottom)
    }

    fun setDefaultRightPadding() = setRightPadding()

    @JvmOverloads
    fun setTopPadding(top: Int = paddingTop) {
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    fun setDefaultTopPadding() = setTopPadding()

    @JvmOverloads
    fun setBottomPadding(bottom: Int = paddingBottom) {
        setPadding(paddingLeft, paddingTop, paddingRight, bottom)
    }

    fun setDefaultBottomPadding() = setBottomPadding()

    // A transparent colour keeps the current background
    override fun setBackgroundColor(color: Int) {
        // Only exact 0 matches; a half-transparent black such as 0x80000000 still reaches super
        // and is applied.
        if (color == Color.TRANSPARENT) {
            return
        }
        super.setBackgroundColor(color)
    }

    fun setMentorClickListener(listener: OnClickListener?) {
        // The button is looked up on every call, and the safe call skips silently if the layout
        // has no btnMentor.
        findViewById<View>(R.id.btnMentor)?.setOnClickListener(listener)
    }
}
