/*
 * Binds one invite poster to a row: a selection icon, a rounded background image, a rounded QR
 * code and the invite code text. Each instance holds the full list and a fixed position, and it
 * uses these, not the bound data, to decide edge visibility and what to report on click. A tap
 * posts that position to the app event hub for another part of the app to handle.
 */
package com.valvozo.fans

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.InviteDto
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils

/**
 * position is fixed when the binder is created, so every row bound by this instance reads the same
 * value.
 */
class InvitePosterItem(private val list : List<InviteDto>,val position : Int) : SimpleItemBinder<InviteDto>(){

    override fun createView(params: ItemContext): ItemViewHolder {
        return params.createViewHolder(params.viewType)
    }

    override fun bindItem(bundle: ItemModel<InviteDto>) {
        bundle.apply {
            // The right-edge view is shown only for the last index. With three posters, positions
            // 0 and 1 hide it and position 2 shows it.
            if(position < list.size - 1) bundle.findView<View>(R.id.valvozo_invite_poster_right).visibility = View.GONE
            else bundle.findView<View>(R.id.valvozo_invite_poster_right).visibility = View.VISIBLE
            val select = bundle.findView<ImageView>(R.id.valvozo_invite_poster_select)
           if(data.selected) {
               Glide.with(select.context).load(R.drawable.valvozo_invite_selected_icon).into(select)
           }else{
               Glide.with(select.context).load(R.drawable.valvozo_invite_normal_icon).into(select)
           }
            val bg = bundle.findView<ImageView>(R.id.valvozo_invite_poster_bg)
            val options = RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(5f)))
            Glide.with(bg.context).load(data.image).apply(options).into(bg)
            // The QR code uses a 2 dp corner radius, smaller than the 5 dp used for the poster
            // background.
            val options1 = RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(2f)))
            val qr = bundle.findView<ImageView>(R.id.valvozo_invite_qr_code)
            Glide.with(qr.context).load(data.qrBitmap).apply(options1).into(qr)
            bundle.findView<TextView>(R.id.valvozo_invite_poster_code).text = "邀请码："+data.shareText
            bundle.holder.itemView.setOnClickListener{
                // The channel is typed with the boxed Integer class so that it matches the boxed
                // Int that is posted.
                AppEventHub.get().with("valvozo_event_invite_poster_invite", Int::class.javaObjectType).post(position)
            }
        }
    }

    override fun computeViewType(bundle: PositionedDataWrapper<InviteDto>): Int = R.layout.valvozo_layout_item_invite_poster

}
