/*
 * A tip row that inflates its layout, sets its own size and background, and forwards text to its
 * single TextView.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R
import com.zx.common.utils.ExtensionsUtils

/**
 * 提示
 */
class TipItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.valvozo_epoxy_item_tips, this)
        // Full parent width and a fixed 35dp height are set up front, before the view is added to
        // any parent.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ExtensionsUtils.dp2pxApp(35))
        setBackgroundResource(R.color.valvozo_light_brown)
    }

    private val tv by lazy { findViewById<TextView>(R.id.tv) }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
    }

    fun setText(text: CharSequence?) {
        tv.text = text
    }
}
