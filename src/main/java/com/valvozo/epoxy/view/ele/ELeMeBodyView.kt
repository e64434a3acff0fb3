/*
 * Inflates the eleme body layout into itself and offers setters for its two buttons and its image
 * views. The imageDecode image loads through Glide from a URL, a resource, a bitmap, or text
 * passed to renderQRCode. Each of these loads uses one shared listener, which enables the left
 * button on success and disables it on failure. The process icons, arrows and divider can take
 * other drawables, and the reset methods restore the defaults.
 */
package com.valvozo.epoxy.view.ele

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valvozo.R
import com.valvozo.util.renderQRCode
import com.valvozo.util.handle

class ELeMeBodyView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  /**
   * Looked up lazily so that each findViewById runs only after init has inflated the layout, and
   * the result is then cached.
   */
  private val btnLeft by lazy { findViewById<TextView>(R.id.btnLeft) }
  private val btnRight by lazy { findViewById<TextView>(R.id.btnRight) }

  private val imageDecode by lazy { findViewById<ImageView>(R.id.imageDecode) }
  private val imageProcess1 by lazy { findViewById<ImageView>(R.id.imageProcess1) }
  private val imageProcess2 by lazy { findViewById<ImageView>(R.id.imageProcess2) }
  private val imageProcess3 by lazy { findViewById<ImageView>(R.id.imageProcess3) }
  private val imageArrow1 by lazy { findViewById<ImageView>(R.id.imageArrow1) }
  private val imageArrow2 by lazy { findViewById<ImageView>(R.id.imageArrow2) }
  private val backgroundCenter by lazy { findViewById<ImageView>(R.id.backgroundCenter) }

  // The left button is only enabled while the decode image is loaded.
  private val imageLoadListener = object : RequestListener<Drawable?> {
    // Returning false here and in onLoadFailed lets Glide go on to put the drawable or error state
    // into imageDecode itself.
    override fun onResourceReady(
      resource: Drawable?,
      model: Any?,
      target: Target<Drawable?>?,
      dataSource: DataSource?,
      isFirstResource: Boolean,
    ): Boolean {
      btnLeft.setEnabled(true)
      return false
    }

    override fun onLoadFailed(
      e: GlideException?,
      model: Any?,
      target: Target<Drawable?>?,
      isFirstResource: Boolean,
    ): Boolean {
      btnLeft.setEnabled(false)
      e?.handle()
      return false
    }
  }

  init {
    View.inflate(context, R.layout.valvozo_epoxy_eleme_body, this)
    // Animates layout changes among this container's children when they are added, removed or
    // change visibility.
    layoutTransition = LayoutTransition()
  }

  fun setOnLeftButtonClickListener(listener: OnClickListener?) {
    btnLeft.setOnClickListener(listener)
  }

  fun setOnRightClickListener(listener: OnClickListener?) {
    btnRight.setOnClickListener(listener)
  }

  fun setImageUrl(url: String?) {
    // A null or empty URL hides the image but is still handed to Glide along with the listener.
    imageDecode.visibility = if (url.isNullOrEmpty()) GONE else VISIBLE
    Glide.with(this)
      .load(url)
      .listener(imageLoadListener)
      .into(imageDecode)
  }

  fun setImageRes(@DrawableRes res: Int) {
    // Resource id 0 hides the image, and any other id shows it before the load starts.
    imageDecode.visibility = if (res != 0) VISIBLE else GONE
    Glide.with(this)
      .load(res)
      .listener(imageLoadListener)
      .into(imageDecode)
  }

  fun setImageBitmap(bitmap: Bitmap?) {
    // Leaves imageDecode's visibility as it was, so an image hidden by an earlier empty URL or
    // zero resource stays hidden.
    Glide.with(this)
      .load(bitmap)
      .listener(imageLoadListener)
      .into(imageDecode)
  }

  fun setImageDecodeText(text: CharSequence?) {
    // Null or empty text returns early, which keeps the previous image and btnLeft state.
    if (text.isNullOrEmpty()) return
    // renderQRCode gets fixed size arguments, and its bitmap then loads through the shared
    // listener like any other.
    setImageBitmap(renderQRCode(text.toString(), 145f, 145f, 0))
  }

  @JvmOverloads
  fun setProcess1ImageIcon(@DrawableRes drawableRes: Int = R.drawable.valvozo_eleme_erweima01) {
    imageProcess1.setImageResource(drawableRes)
  }

  fun resetProcess1Icon() = setProcess1ImageIcon()

  @JvmOverloads
  fun setProcess2ImageIcon(@DrawableRes drawableRes: Int = R.drawable.valvozo_eleme_weixin02) {
    imageProcess2.setImageResource(drawableRes)
  }

  fun resetProcess2Icon() = setProcess2ImageIcon()

  @JvmOverloads
  fun setProcess3ImageIcon(@DrawableRes drawableRes: Int = R.drawable.valvozo_eleme_coupons03) {
    imageProcess3.setImageResource(drawableRes)
  }

  fun resetProcess3Icon() = setProcess3ImageIcon()

  @JvmOverloads
  fun setArrowImage(@DrawableRes drawableRes: Int = R.drawable.valvozo_eleme_arrow) {
    imageArrow1.setImageResource(drawableRes)
    imageArrow2.setImageResource(drawableRes)
  }

  fun resetArrowImage() = setArrowImage()

  @JvmOverloads
  fun setDivider(@DrawableRes drawableRes: Int = R.drawable.valvozo_eleme_divider) {
    backgroundCenter.setImageResource(drawableRes)
  }

  fun resetDivider() = setDivider()
}
