/*
 * One banner page: inflates a layout containing an ImageView, loads the BannerData image into it
 * with Glide and makes the whole view forward clicks to the data's onClick.
 */
package com.valvozo.epoxy.view.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.model.BannerData

class ImageBannerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.valvozo_epoxy_item_banner_image, this)
    }

    /**
     * Lazy so the lookup runs after init has inflated the layout.
     */
    private val imageLazy = lazy { findViewById<ImageView>(R.id.image) }
    private val image by imageLazy

    fun setBannerData(bannerData: BannerData?) {
        // Null data clears the previous image and click listener.
        if (bannerData == null) {
            Glide.with(this).clear(image)
            image.setImageDrawable(null)
            setOnClickListener(null)
            return
        }
        // Each bind replaces the earlier listener, so a reused view calls only the current data's
        // onClick.
        Glide.with(this).load(bannerData.img).into(image)
        setOnClickListener { bannerData.onClick(this) }
    }
}
