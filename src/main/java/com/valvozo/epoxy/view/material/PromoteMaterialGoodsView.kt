/*
 * Builds a card view with an image, title, subtitle and button. It inflates its layout into itself
 * on construction, with a white rounded background and 10dp padding on every side. Callers fill it
 * through the setters, which write straight to the child views, and Glide loads the image.
 */
package com.valvozo.epoxy.view.material

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valvozo.R
import com.zx.common.utils.ExtensionsUtils

class PromoteMaterialGoodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.valvozo_epoxy_promote_material_goods_view, this)
        setBackgroundResource(R.drawable.valvozo_shape_bg_rectangle_circle_conner_5_color_white)
        setPadding(ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(10))
    }

    /**
     * Each view is looked up on first access. That comes after init has inflated the layout, so
     * the IDs resolve against the inflated children.
     */
    private val image: ImageView by lazy { findViewById<ImageView>(R.id.image) }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvSubTitle: TextView by lazy { findViewById<TextView>(R.id.tvSubTitle) }
    private val btn: TextView by lazy { findViewById<TextView>(R.id.btn) }

    fun setImage(url: String?) {
        Glide.with(this).load(url).into(image)
    }

    fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun setSubText(text: CharSequence?) {
        tvSubTitle.text = text
    }

    fun setButtonText(text: CharSequence?) {
        btn.text = text
    }

    fun setOnButtonAction(listener: View.OnClickListener?) {
        // The same listener goes on the button and on the whole card, so a tap on either runs it.
        // Passing null clears both.
        btn.setOnClickListener(listener)
        setOnClickListener(listener)
    }
}
