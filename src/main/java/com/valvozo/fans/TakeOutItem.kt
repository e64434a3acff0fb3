/*
 * Binds a take-out entry: an icon, a main image, a title and a description. A new
 * TakeOutClickListener holding the current bundle is then set on the whole row, so a tap opens
 * that entry's url.
 */
package com.valvozo.fans

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.TakeOutItem as TakeOutInfo

class TakeOutItem : AbstractItemBinder<TakeOutInfo>() {

    /**
     * The layout id returned by resolveViewType doubles as the view type passed to
     * createViewHolder.
     */
    override fun createView(params: ItemContext): ItemViewHolder = params.createViewHolder(params.viewType)

    override fun bindItem(bundle: ItemModel<TakeOutInfo>) {
        bundle.findView<ImageView>(R.id.valvozo_taokout_icon)
            .apply {
                // The icon loads with Glide's default options.
                Glide.with(this)
                    .load(bundle.data.icon)
                    .into(this)
            }
        bundle.findView<ImageView>(R.id.valvozo_taokout_img)
            .apply {
                // fitCenter scales the image to fit inside the view while keeping its aspect
                // ratio.
                Glide.with(this)
                    .load(bundle.data.image)
                    .apply(RequestOptions().fitCenter())
                    .into(this)
            }
        bundle.findView<TextView>(R.id.valvozo_coupon_name)
            .apply {
                // The title goes into the view with the coupon-name id.
                text = bundle.data.title
            }
        bundle.findView<TextView>(R.id.valvozo_taokout_desc)
            .apply {
                text = bundle.data.desc
            }
        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // item's url.
        bundle.holder.itemView.setOnClickListener(TakeOutClickListener(bundle))
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<TakeOutInfo>): Int =
        R.layout.valvozo_layout_item_fragment_take_out
}
