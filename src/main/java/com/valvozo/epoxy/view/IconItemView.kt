/*
 * Provides one grid cell that inflates an image and a text label and loads the image through Glide
 * at its source size, scaled with fitCenter. It also has setters for the label, a click listener
 * on the whole cell, the image's share of the width, and the cell's own width.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.valvozo.R

class IconItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(
            context,
            R.layout.valvozo_epoxy_item_grid_icon,
            this
        )
    }

    private val tv by lazy {
        findViewById<TextView>(R.id.tv)
    }
    private val image by lazy {
        findViewById<ImageView>(R.id.image)
    }

    /**
     * Casts to ConstraintLayout params; a null percent falls back to 1f, so the image fills its
     * full constrained width.
     */
    fun setIconWidthPercent(percent: Float?) {
        val params = image.layoutParams as LayoutParams
        params.matchConstraintPercentWidth = percent ?: 1f
        image.layoutParams = params
    }

    /**
     * Copies the image's current layout width onto the whole cell.
     */
    fun resetIconWidth() {
        setIconWidth(image.layoutParams.width)
    }

    /**
     * Needs the cell's layoutParams to exist already, which happens once it has been added to a
     * parent, because they are read and changed in place.
     */
    fun setIconWidth(width: Int) {
        val params = layoutParams
        params.width = width
        layoutParams = params
    }

    fun setImage(url: String?) {
        // SIZE_ORIGINAL asks Glide for the source dimensions, and fitCenter then scales the image
        // to fit inside the ImageView.
        Glide.with(this)
            .load(url)
            .apply(RequestOptions.overrideOf(Target.SIZE_ORIGINAL).fitCenter())
            .into(image)
    }

    fun setImageRes(@DrawableRes resId: Int) {
        Glide.with(this)
            .load(resId)
            .apply(
                RequestOptions.overrideOf(
                    Target.SIZE_ORIGINAL
                ).fitCenter()
            )
            .into(image)
    }

    fun setIconClickListener(listener: View.OnClickListener?) {
        // The listener goes on the whole cell, so a tap on the label also triggers it.
        setOnClickListener(listener)
    }

    fun setText(text: CharSequence?) {
        tv.text = text
    }

}
