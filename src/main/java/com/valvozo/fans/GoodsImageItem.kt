/*
 * Loads one image URL string into the image view of the goods-detail single-image row with Glide,
 * reusing one RequestOptions per binder for every bind. When a row is recycled, its image view is
 * handed to glideManager.clear.
 */
package com.valvozo.fans

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.valvozo.R
import com.valvozo.util.glideManager

class GoodsImageItem : SimpleItemBinder<String>() {

    private var requestOptions: RequestOptions

    /**
     * Decodes at the source size rather than the view size and in RGB_565 (2 bytes per pixel
     * instead of 4 for ARGB_8888), and bypasses the memory cache; the placeholder shows until the
     * load completes.
     */
    init {
        requestOptions = RequestOptions().skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565).override(Target.SIZE_ORIGINAL)
            .placeholder(R.drawable.valvozo_normal_img)
    }

    override fun computeViewType(bundle: PositionedDataWrapper<String>): Int =
        R.layout.valvozo_layout_goods_detail_single_image

    override fun bindItem(bundle: ItemModel<String>) {
        val imageView = bundle.findView<ImageView>(R.id.image)
        // The safe call means nothing is loaded if findView yields null.
        imageView?.run {
            Glide.with(this).load(bundle.data).apply(requestOptions).into(this)
        }
    }

    override fun onItemRecycled(bundle: ItemModel<String>) {
        super.onItemRecycled(bundle)
        glideManager.clear(bundle.findView<ImageView>(R.id.image))
    }
}
