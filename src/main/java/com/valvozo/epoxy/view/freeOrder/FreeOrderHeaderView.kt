/*
 * Inflates the free-order header layout and sets its description and tip texts. The TextViews are
 * found lazily on the first setter call, and by then init has inflated them.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R

class FreeOrderHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.valvozo_epoxy_item_free_order_header, this)
    }

    fun setHeaderDes(headerDes: CharSequence?) {
        tvHeaderDes.text = headerDes
    }

    fun setHeaderTips(tips: CharSequence?) {
        tvTips.text = tips
    }

    /**
     * Declared after init, but lazy postpones the lookup until a setter runs, so the declaration
     * order does not matter.
     */
    private val tvHeaderDes by lazy { findViewById<TextView>(R.id.tvHeaderDes) }

    private val tvTips by lazy { findViewById<TextView>(R.id.tvTip) }
}
