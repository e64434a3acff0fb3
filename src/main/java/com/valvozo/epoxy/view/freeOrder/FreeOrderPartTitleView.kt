/*
 * Inflates a section-title layout, sets its title text, and changes top or bottom padding.
 * setTitle looks up tvTitle on every call and does nothing if the view is absent.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R

class FreeOrderPartTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.valvozo_epoxy_item_free_order_part_title, this)
    }

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    fun setTopPadding(top: Int) {
        // Only the top changes: with padding (4, 8, 4, 8), setTopPadding(20) gives (4, 20, 4, 8).
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    fun setBottomPadding(bottom: Int) {
        setPadding(paddingLeft, paddingTop, paddingRight, bottom)
    }
}
