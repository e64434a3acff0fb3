/*
 * Shows a home-screen item holding a looping image carousel that turns by itself. HomeBanner finds
 * the CycleViewPager2 in the item view. On the first bind it attaches a BannerAdapter with the
 * item's banner list, a dots indicator and a 3000 ms auto-turn. On later binds it only replaces
 * the list when that list differs. BannerAdapter loads each image center-cropped and sends taps to
 * the matching BannerData's onClick.
 */
package com.valvozo.fans

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.BannerData
import com.valvozo.util.glideManager
import com.valtavel.cycleviewpager2.CycleViewPager2
import com.valtavel.cycleviewpager2.CycleViewPager2Helper
import com.valtavel.cycleviewpager2.adapter.LoopPagerAdapter
import com.zx.common.utils.ExtensionsUtils

internal class HomeBanner: AbstractItemBinder<Any>() {
    override fun resolveViewType(item: PositionedDataWrapper<Any>): Int {
        return R.layout.valvozo_layout_home_banner
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
    }

    class BannerAdapter : LoopPagerAdapter<BannerViewHolder>() {
        var data: List<BannerData> = ArrayList()
        /**
         * Reads data when a tap happens, not when the page is bound, so a tap after a list swap
         * uses the current list.
         */
        val clickListener = { position: Int, view: View ->
            data[position].onClick(view)
        }

        /**
         * Position indexes data directly, so it must fall within 0 until data.size.
         */
        override fun bindRealViewHolder(holder: BannerViewHolder, position: Int) {
            val url = data[position].img
            glideManager
                .load(url)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.image)
            // Each bind replaces the listener on a recycled page view, so it captures the newest
            // position.
            holder.itemView.setOnClickListener {
                clickListener.invoke(position, it)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BannerViewHolder {
            return createView(viewGroup, i)
        }

        fun createView(parent: ViewGroup, i: Int): BannerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.valvozo_layout_item_home_banner, parent, false)
            return BannerViewHolder(view)
        }

        override fun getRealItemCount(): Int {
            return data.size
        }
    }

    override fun createView(params: ItemContext): ItemViewHolder {
        val holder = params.createViewHolder(params.viewType)
        holder.findView<CycleViewPager2>(R.id.banner)

        return holder
    }

    override fun bindItem(item: ItemModel<Any>) {
        // If the layout has no banner view, the item is left unbound.
        val cycleViewPager2 = item.findView<CycleViewPager2>(R.id.banner) ?: return
        // A BannerAdapter already attached means an earlier bind set up this pager, so the helper
        // setup runs once per view.
        val adapter = cycleViewPager2.adapter as? BannerAdapter
        if (adapter == null) {
            val newAdapter = BannerAdapter()
            // Unchecked cast: the item's data must be a List<BannerData>.
            newAdapter.data = item.data as List<BannerData>
            CycleViewPager2Helper(cycleViewPager2).setAdapter(newAdapter)
                .setDotsIndicator(
                    ExtensionsUtils.dp2pxDefaultContext(4.0f), -1,
                    Color.parseColor("#aaffffff"), ExtensionsUtils.dp2pxDefaultContext(8.0f),
                    0, ExtensionsUtils.dp2pxDefaultContext(17f), 0, 1
                )
                .setAutoTurning(3000)
                .build()
        } else if (adapter.data != item.data) {
            // List inequality compares elements, so a new list with the same banners skips the
            // refresh.
            adapter.data = item.data as List<BannerData>
            adapter.notifyDataSetChanged()
        }
    }
}
