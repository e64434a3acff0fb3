/*
 * Binds one PromotePosterDto into a poster row. It shows the right-hand view only on the last
 * entry of the list, picks the selection icon from isSelected, and loads the poster background and
 * the valvozo_promote_mini_program image with Glide. A tap on the row posts this binder's position
 * to AppEventHub. The position comes from the constructor, so each entry of the list needs its own
 * binder instance.
 */
package com.valvozo.fans

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.PromotePosterDto
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils

class PromotePosterItem(
    private val platform: String?,
    private val list: List<PromotePosterDto>,
    private val position: Int
) : AbstractItemBinder<PromotePosterDto>() {
    override fun createView(params: ItemContext): ItemViewHolder {
        return params.createViewHolder(params.viewType)
    }

    override fun bindItem(bundle: ItemModel<PromotePosterDto>) {
        // The right view is hidden for every index before the last. For example, with 3 posters,
        // positions 0 and 1 hide it and only position 2 shows it. An empty list gives a last index
        // of -1, so any position shows it.
        if (position < list.size - 1) {
            bundle.findView<View>(R.id.valvozo_promote_poster_right).visibility = View.GONE
        } else {
            bundle.findView<View>(R.id.valvozo_promote_poster_right).visibility = View.VISIBLE
        }

        val selectView= bundle.findView<ImageView>(R.id.valvozo_promote_poster_select)
        bundle.data.run {
            if (isSelected) {
                Glide.with(selectView.context)
                    .load(R.drawable.valvozo_invite_selected_icon)
                    .into(selectView)
            } else {
                Glide.with(selectView.context)
                    .load(R.drawable.valvozo_invite_normal_icon)
                    .into(selectView)
            }
        }

        val bgView = bundle.findView<ImageView>(R.id.valvozo_promote_poster_bg).apply {
            Glide.with(context)
                .load(bundle.data.img)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(5f))))
                .into(this)
        }
        bundle.findView<ImageView>(R.id.valvozo_promote_mini_program).apply {
            // A non-null bitmap takes precedence over elmImg. Only the elmImg fallback gets the 5
            // dp rounded corners.
            if (ExtensionsUtils.nonNull(bundle.data.bitmap)) {
                Glide.with(context)
                    .load(bundle.data.bitmap)
                    .into(this)
            } else {
                Glide.with(context)
                    .load(bundle.data.elmImg)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(5f))))
                    .into(this)
            }
        }

        // The click posts the constructor's position, not one taken from bundle. Binding again
        // replaces the listener, so a reused holder reports the position of the binder that bound
        // it last.
        bundle.holder.itemView.setOnClickListener {
            AppEventHub.get()
                .with("valvozo_event_promote_poster_invite", Int::class.javaObjectType)
                .post(position)
        }
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<PromotePosterDto>): Int {
        return R.layout.valvozo_layout_item_normal_promote_poster
    }
}
