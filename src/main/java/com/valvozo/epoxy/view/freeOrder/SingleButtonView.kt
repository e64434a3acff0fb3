/*
 * Wraps one button in an inflated layout and forwards text, colour, size, background and click
 * setters to it, with per-side padding setters for the container. Several setters treat a sentinel
 * as leave-unchanged: a transparent colour, a text size of 0 or a null drawable returns early. The
 * overridden setBackgroundColor and setBackground apply the same rule to the container itself, so
 * its background cannot be cleared through them.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R
import com.zx.common.utils.ExtensionsUtils

class SingleButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up lazily, after init has inflated the layout that holds it.
     */
    private val button by lazy { findViewById<Button>(R.id.btn) }

    init {
        View.inflate(context, R.layout.valvozo_epoxy_item_single_button, this)
    }

    fun setButtonClickListener(listener: OnClickListener?) {
        button.setOnClickListener(listener)
    }

    /**
     * 设置左侧内边距，默认 10dp
     */
    @JvmOverloads
    fun setLeftPadding(padding: Int = ExtensionsUtils.dp2pxDefaultContext(10f)) {
        setPadding(padding, paddingTop, paddingRight, paddingBottom)
    }

    fun setDefaultLeftPadding() = setLeftPadding()

    /**
     * 设置右侧内边距，默认 10dp
     */
    @JvmOverloads
    fun setRightPadding(padding: Int = ExtensionsUtils.dp2pxDefaultContext(10f)) {
        setPadding(paddingLeft, paddingTop, padding, paddingBottom)
    }

    fun setDefaultRightPadding() = setRightPadding()

    /**
     * 设置上侧内边距，默认保持当前值
     */
    @JvmOverloads
    fun setTopPadding(padding: Int = paddingTop) {
        setPadding(paddingLeft, padding, paddingRight, paddingBottom)
    }

    fun resetTopPadding() = setTopPadding()

    /**
     * 设置下侧内边距，默认保持当前值
     */
    @JvmOverloads
    fun setBottomPadding(padding: Int = paddingBottom) {
        setPadding(paddingLeft, paddingTop, paddingRight, padding)
    }

    fun setDefaultBottomPadding() = setBottomPadding()

    fun setMsg(msg: CharSequence?) {
        button.text = msg
    }

    fun setTextColor(color: Int) {
        // Transparent means keep the current colour, so the text cannot be made fully transparent
        // through this setter.
        if (color == Color.TRANSPARENT) return
        button.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        if (size == 0f) return
        // This float overload of TextView.setTextSize takes scaled pixels (sp).
        button.setTextSize(size)
    }

    fun setButtonBackground(drawable: Drawable?) {
        if (drawable == null) return
        button.setBackground(drawable)
    }

    override fun setBackgroundColor(color: Int) {
        if (color == Color.TRANSPARENT) return
        super.setBackgroundColor(color)
    }

    /**
     * Null is skipped, so the existing background stays instead of being removed.
     */
    override fun setBackground(background: Drawable?) {
        if (background == null) return
        super.setBackground(background)
    }
}
