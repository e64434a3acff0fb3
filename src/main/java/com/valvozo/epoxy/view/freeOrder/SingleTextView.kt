/*
 * A TextView with a null-safe message setter, per-side padding setters, a gravity setter whose
 * reset applies 0, and line spacing held in two public fields that take effect only when
 * applyLineSpacing() is called.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.zx.common.utils.ExtensionsUtils

class SingleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    /**
     * Pending extra spacing in pixels and spacing multiplier, where 0 and 1 add nothing; assigning
     * them alone changes nothing on screen.
     */
    var spaceExtra: Float = 0f
    var spacingMultiplier: Float = 1f

    fun setMsg(msg: CharSequence?) {
        text = msg ?: ""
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

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
    }

    override fun setTextSize(size: Float) {
        // Size 0 is ignored so the current size stays; other values are in sp, as in TextView.
        if (size == 0f) return
        super.setTextSize(size)
    }

    /**
     * 应用行间距
     */
    fun applyLineSpacing() {
        // The call is skipped when both values already match the view's current spacing.
        if (spaceExtra != lineSpacingExtra || spacingMultiplier != lineSpacingMultiplier) {
            setLineSpacing(spaceExtra, spacingMultiplier)
        }
    }

    /**
     * 设置文本对齐方式
     */
    @JvmOverloads
    fun setTextGravity(gravity: Int = 0) {
        // 0 equals Gravity.NO_GRAVITY, which resetTextGravity() applies.
        setGravity(gravity)
    }

    fun resetTextGravity() = setTextGravity()

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }
}
