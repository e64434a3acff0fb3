/*
 * Shows an image and reports its vibrant colour to a listener. Loads go through Glide with a
 * GlidePalette callback, and bitmaps or GIFs set directly are also run through Palette, so the
 * listener can be told from both paths. Null drawables and null scale types are dropped, and
 * resource ID_NULL becomes an explicit clear.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.github.florent37.glidepalette.GlidePalette
import com.zx.common.utils.resourceToUriString

/**
 * 单个图片
 */
class SingleImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun setImageResource(resId: Int) {
        // Clears through super.setImageDrawable because this class's own override drops null
        // drawables.
        if (resId == Resources.ID_NULL) {
            super.setImageDrawable(null)
        } else {
            super.setImageResource(resId)
        }
    }

    override fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        // Forwards only real changes and leaves the framework setter untouched when the flag
        // already matches.
        if (adjustViewBounds != getAdjustViewBounds())
            super.setAdjustViewBounds(adjustViewBounds)
    }

    override fun setScaleType(scaleType: ScaleType?) {
        // The base ImageView rejects a null scale type, so null is ignored here.
        if (scaleType == null) {
            return
        }
        super.setScaleType(scaleType)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable == null) {
            return
        }
        super.setImageDrawable(drawable)
        // Only GIFs (through their first frame) and plain bitmaps feed Palette. Other drawable
        // types, or a missing bitmap, stop here after being displayed.
        val bitmap: Bitmap = when (drawable) {
            is GifDrawable -> drawable.firstFrame
            is BitmapDrawable -> drawable.bitmap
            else -> return
        } ?: return
        // Palette works asynchronously and passes a result that may be null to the callback.
        Palette.from(bitmap).generate {
            it?.let {
                paletteListener?.onIndexChanged(findVibrantRgb(it))
            }
        }
    }

    fun setImage(url: String?) {
        if (url.isNullOrEmpty())
            return
        Glide.with(this)
            .load(url)
            .listener(createGlidePalette(url))
            .into(this)
    }

    /**
     * Falls back to white when the image has no vibrant swatch.
     */
    private fun findVibrantRgb(it: Palette) = it.vibrantSwatch?.rgb ?: Color.WHITE

    fun setImage(id: Int) {
        if (id == Resources.ID_NULL) {
            // ID_NULL cancels any pending Glide load for this view and clears it.
            Glide.with(this).clear(this)
        } else {
            id.resourceToUriString().let { uri ->
                Glide.with(this)
                    .load(uri)
                    .listener(createGlidePalette(uri))
                    .into(this)
            }
        }
    }

    /**
     * The unchecked cast lets one builder act as the listener for whatever resource type the call
     * site loads.
     */
    private fun <T> createGlidePalette(url: String) = GlidePalette.with(url)
        .intoCallBack {
            it?.run {
                paletteListener?.onIndexChanged(findVibrantRgb(this))
            }
        } as GlidePalette<T>

    private var paletteListener: ViewOrientationListener? = null

    fun setOnPalette(listener: ViewOrientationListener?) {
        paletteListener = listener
    }
}
