/*
 * Binds one row of an order list, copying creation time, euid, order amount and change amount as
 * text. The buyer's avatar is loaded through Glide and cropped to a circle. The layout id from
 * resolveViewType also serves as the view type passed to createViewHolder.
 */
package com.valvozo.fans

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.OrderItem

class TtlyOrderItem : AbstractItemBinder<OrderItem>() {

    override fun createView(params: ItemContext): ItemViewHolder = params.createViewHolder(params.viewType)

    @SuppressLint("SetTextI18n")
    override fun bindItem(bundle: ItemModel<OrderItem>) {
        // All four values are set as given, with no formatting or masking, unlike the amounts in
        // OrdersSumItem.
        bundle.findView<TextView>(R.id.valvozo_ttly_order_time).text = bundle.data.createTime
        bundle.findView<TextView>(R.id.valvozo_ttly_order_id).text = bundle.data.euid
        bundle.findView<TextView>(R.id.valvozo_ttly_order_pay).text = bundle.data.orderAmount
        bundle.findView<TextView>(R.id.valvozo_ttly_order_reward).text = bundle.data.changeAmount
        bundle.findView<ImageView>(R.id.valvozo_ttly_order_avatar).let {
            // This request is tied to the view's context rather than to the view itself, as the
            // other binders here do.
            Glide.with(it.context)
                .load(bundle.data.buyerAvatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(it)
        }
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<OrderItem>): Int = R.layout.valvozo_layout_item_orders_list_ttly
}
