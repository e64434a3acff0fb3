/*
 * Lays out a coupon body by inflating a fixed layout and passing share-button text, background and
 * click handling through to the inner button. It loads an image from a URL with Glide, and that
 * load's outcome decides what the user can do. Each load disables sharing first. Success then
 * shows the image and enables sharing. Failure hides the image and leaves sharing disabled. The
 * capture area is exposed so callers can work with it directly.
 */
package com.valvozo.epoxy.view.ele.coupon

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valvozo.R
import com.valvozo.epoxy.view.SingleImage
import com.valvozo.epoxy.view.freeOrder.SingleButtonView

class ELeMeCouponBodyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.valvozo_epoxy_coupon_eleme, this)
    }

    private val btnShare: SingleButtonView by lazy { findViewById(R.id.btnShare) }
    private val imageDecode: SingleImage by lazy { findViewById(R.id.imageDecode) }

    /**
     * Looked up lazily on first access, which always comes after init has inflated the layout.
     */
    val viewCapture: View by lazy { findViewById(R.id.layoutCapture) }

    fun setShareClickListener(listener: OnClickListener?) = btnShare.setButtonClickListener(listener)
    fun setShareButtonBackground(drawable: Drawable?) = btnShare.setButtonBackground(drawable)
    fun setShareText(text: CharSequence?) = btnShare.setMsg(text)
    fun setDecodeImage(url: String?) {
        // Sharing stays disabled until the image has loaded
        btnShare.isEnabled = false
        // Glide.with(this) ties the request to this view's lifecycle. A later call reuses the same
        // target, so the newest URL decides the button state.
        Glide.with(this).load(url).listener(imageListener).into(imageDecode)
    }

    private val imageListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
        ): Boolean {
            // Setting the button state again here keeps the failure state complete on its own,
            // without depending on the disable done in setDecodeImage.
            imageDecode.isVisible = false
            btnShare.isEnabled = false
            // Returning false lets Glide go on with its default failure handling on the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            imageDecode.isVisible = true
            btnShare.isEnabled = true
            // Returning false leaves Glide to put the drawable into imageDecode itself, so this
            // listener only toggles visibility and the button.
            return false
        }
    }
}
