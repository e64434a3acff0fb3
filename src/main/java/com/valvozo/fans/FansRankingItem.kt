/*
 * Binds one fan ranking row: a circle-cropped avatar, the nickname, a level badge and a trailing
 * value. The trailing value is either the total estimated commission or the last active date. The
 * constructor's type picks which one is preferred, and rows without a sign date always fall back
 * to commission.
 */
package com.valvozo.fans

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.RankingDto
import com.zx.common.utils.ExtensionsUtils

/**
 * type defaults to 1, which forces the commission display on every row; any other value shows
 * signDate whenever it is present.
 */
class FansRankingItem(private val type: Int = 1) : AbstractItemBinder<RankingDto>() {

    override fun createView(params: ItemContext) = params.createViewHolder(params.viewType)

    override fun resolveViewType(bundle: PositionedDataWrapper<RankingDto>): Int = R.layout.valvozo_layout_item_fans_ranking_list

    override fun bindItem(bundle: ItemModel<RankingDto>) {
        val options = RequestOptions.bitmapTransform(CircleCrop())
        bundle.findView<ImageView>(R.id.valvozo_ranking_icon).let {
            Glide.with(it).load(bundle.data.avatar).apply(options).into(it)
        }
        bundle.findView<TextView>(R.id.valvozo_ranking_name).let {
            it.text = bundle.data.nickName
        }
        bundle.findView<TextView>(R.id.valvozo_ranking_level).let {
            bundle.data.sonLevel.let { level ->
                when (level) {
                    1 -> {
                        it.text = "一级"
                        it.setBackgroundResource(R.drawable.valvozo_shape_fans_level1)
                    }
                    else -> {
                        it.text = "二级"
                        it.setBackgroundResource(R.drawable.valvozo_shape_fans_level2)
                    }
                }
            }
        }
        val desc = bundle.findView<TextView>(R.id.valvozo_ranking_desc)
        val commission = bundle.findView<TextView>(R.id.valvozo_ranking_commission)
        // Example: with type 2, a row whose signDate is null or "" still shows commission, while a
        // non-empty signDate is shown verbatim after the last-active label.
        if (type == 1 || bundle.data.signDate.isNullOrEmpty()) {
            desc.text = "总预估佣金："
            commission.text = "￥${ExtensionsUtils.formatTo(bundle.data.allCommission, 3)}"
        }else {
            desc.text = "最近活跃："
            commission.text = bundle.data.signDate.toString()
        }

    }

}
