/*
 * Inflates the valvozo_epoxy_goods_tool_bar layout into itself when constructed, so all of the
 * toolbar's content comes from that layout file.
 */
package com.valvozo.epoxy.view.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R

class GoodsInfoBottomToolBar @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  init {
    View.inflate(context, R.layout.valvozo_epoxy_goods_tool_bar, this)
  }


}
