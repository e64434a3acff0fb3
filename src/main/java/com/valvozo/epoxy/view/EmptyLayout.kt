/*
 * Shows an empty-state placeholder made of an image and a text line inflated into a
 * ConstraintLayout. Callers set the text directly, and the image from a resource id or through
 * Glide from a URL or a drawable.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valvozo.R

class EmptyLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : ConstraintLayout(context, attributeSet, style) {
  init {
    // Inflating here fills the layout before the lazy image and tv lookups can run.
    inflate(context, R.layout.valvozo_epoxy_layout_empty, this)
  }

  override fun setBackground(background: Drawable?) {
    super.setBackground(background)
  }

  override fun setBackgroundResource(resid: Int) {
    super.setBackgroundResource(resid)
  }

  override fun setBackgroundColor(color: Int) {
    super.setBackgroundColor(color)
  }

  fun setText(text:CharSequence?){
    tv.text = text
  }

  fun setImageResource(id:Int) {
    image.setImageResource(id)
  }

  fun setImageUrl(imageUrl: String?) {
    // Glide.with(this) ties the request to the lifecycle of the screen hosting this view.
    Glide.with(this).load(imageUrl).into(image)
  }

  fun setImageDrawable(imageDrawable:Drawable?) {
    Glide.with(this).load(imageDrawable).into(image)
  }

  val image: ImageView by lazy { findViewById<ImageView>(R.id.image) }
  val tv: TextView by lazy { findViewById<TextView>(R.id.tv) }
}
