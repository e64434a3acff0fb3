/*
 * A row that pairs a title text with a button-styled text, both inflated from its layout in init
 * so the lazy lookups below find them.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R

/**
 * 两个各自独立的text view
 * 显示在同一行
 */
class SingleTextWithSingleButtonHorizontalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context,
            R.layout.valvozo_epoxy_single_text_with_single_button_horizontal,
            this)
    }

    private val tv by lazy { findViewById<TextView>(R.id.tv) }
    private val btn by lazy { findViewById<TextView>(R.id.btn) }

    fun setTitle(text: CharSequence?) {
        tv.text = text
    }

    fun setBtnText(text: CharSequence?) {
        btn.text = text
    }

    /**
     * The button handles its own taps, so the same listener is attached to it as well as to the
     * whole row.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        btn.setOnClickListener(listener)
    }
}
