/*
 * Inflates valvozo_layout_fragment_life_title into this ConstraintLayout as a fixed title block;
 * it has no setters, so all content comes from the layout.
 */
package com.valvozo.epoxy.view.life

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R

class LifeTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.valvozo_layout_fragment_life_title, this)
    }
}
