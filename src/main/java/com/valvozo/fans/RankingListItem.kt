/*
 * Binds a MatchTopDto into a ranking row whose columns depend on type. Type 3 hides the rank
 * column and shows luckyPrize in the result column. Type 2 adds a money column with luckyPrize.
 * Other types show totalFans. Ranks 1 to 3 show medal drawables and higher ranks show the number.
 * Every text goes through bindText, which colors the text red when isSelf is 1.
 */
package com.valvozo.fans

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.model.MatchTopDto
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.zx.common.utils.getColor

/**
 * type defaults to 1. Only 2 and 3 are checked, so any other value behaves like 1.
 */
class RankingListItem(private val type: Int = 1) : AbstractItemBinder<MatchTopDto>() {
    override fun createView(params: ItemContext): ItemViewHolder {
        return params.createViewHolder(params.viewType)
    }

    override fun bindItem(bundle: ItemModel<MatchTopDto>) {
        val orderLayout = bundle.findView<RelativeLayout>(R.id.valvozo_match_list_ranking_order_layout)
        val orderText = bundle.findView<TextView>(R.id.valvozo_match_list_ranking_order_num)
        val orderImg = bundle.findView<ImageView>(R.id.valvozo_match_list_ranking_order_img)
        if (type == 3) {
            orderLayout.isGone = true
        } else {
            orderLayout.isVisible = true
            // When top is null, neither orderText nor orderImg has its visibility or content
            // changed here; only orderLayout is made visible.
            bundle.data.top?.run {
                // Example: a top of 7 shows the text "7" with the image hidden, while a top of 2
                // hides the text and loads valvozo_ranking2.
                if (this > 3) {
                    orderText.isVisible = true
                    orderImg.isVisible = false
                    orderText.bindText(bundle.data, this.toString())
                } else {
                    orderText.isGone = true
                    orderImg.isVisible = true
                    // The else branch covers zero and negative ranks: the image is made visible
                    // but no drawable is loaded into it.
                    when (this) {
                        1 -> {
                            Glide.with(orderImg)
                                .load(R.drawable.valvozo_ranking1)
                                .into(orderImg)
                        }
                        2 -> {
                            Glide.with(orderImg)
                                .load(R.drawable.valvozo_ranking2)
                                .into(orderImg)
                        }
                        3 -> {
                            Glide.with(orderImg)
                                .load(R.drawable.valvozo_ranking3)
                                .into(orderImg)
                        }
                        else -> Unit
                    }
                }
            }
        }
        bundle.findView<TextView>(R.id.valvozo_match_list_ranking_name).bindText(bundle.data, bundle.data.phone)
        bundle.findView<TextView>(R.id.valvozo_match_list_ranking_money).apply {
            // The money column appears only for type 2, so types 1 and 3 never show luckyPrize
            // here.
            if (type == 2) {
                bindText(bundle.data, bundle.data.luckyPrize)
                isVisible = true
            } else {
                isGone = true
            }
        }
        bundle.findView<TextView>(R.id.valvozo_match_list_ranking_result).apply {
            // Type 3 shows luckyPrize in this column instead of totalFans. Its money column is
            // hidden, so the prize appears only once in the row.
            if (type == 3) {
                bindText(bundle.data, bundle.data.luckyPrize)
            } else {
                bindText(bundle.data, bundle.data.totalFans)
            }
        }
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<MatchTopDto>): Int {
        return R.layout.valvozo_layout_item_match_ranking_list
    }

    /**
     * The color is set on every call, not only for the self row, so a recycled view never keeps
     * red from an earlier item. A null text leaves the TextView empty.
     */
    private fun TextView.bindText(item: MatchTopDto, text: String?) {
        if (item.isSelf == 1) {
            this.setTextColor(getColor(R.color.valvozo_red))
        } else {
            this.setTextColor(getColor(R.color.valvozo_text_brown))
        }
        this.text = text
    }
}
