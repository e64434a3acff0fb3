/*
 * Recycler binder that fills a fan-list row from a FansDto: avatar and mask images, name, rank and
 * life-level icons, earnings and invite counts, and a type label. resolveViewType returns the one
 * row layout id for every item, and createView passes that view type to createViewHolder. Because
 * rows are reused, bindItem resets listeners, icons and visibilities on each call. It wires the
 * life label to CopyWechatClick or NoWechatClick depending on whether a WeChat ID exists and on
 * fansType, and attaches FansDetailClick to the details area.
 */
package com.valvozo.fans

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.FansDto
import com.valvozo.module.common.fromTtlyValue
import com.valvozo.module.common.fromYpgValue
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.zx.common.utils.ExtensionsUtils

/**
 * Binds one FansDto into valvozo_layout_item_fans_list; each bind reassigns the row's text, icons
 * and labels from the current item.
 */
class FansListItem : AbstractItemBinder<FansDto>() {

    /**
     * resolveViewType returns the layout id, so the view type handed to createViewHolder here is
     * that layout resource.
     */
    override fun createView(params: ItemContext): ItemViewHolder = params.createViewHolder(params.viewType)

    override fun bindItem(bundle: ItemModel<FansDto>) {
        // One circle-crop option set is shared by the avatar and the mask so both are clipped the
        // same way.
        val requestOptions = RequestOptions.bitmapTransform(CircleCrop())
        val image = bundle.findView<ImageView>(R.id.valvozo_fans_image)
        // A null or empty avatar URL falls back to the bundled head-portrait drawable.
        if (bundle.data.avatar.isNullOrEmpty()) {
            Glide.with(image)
                    .load(R.drawable.valvozo_head_portrait)
                    .apply(requestOptions)
                    .into(image)
        } else {
            Glide.with(image)
                    .load(bundle.data.avatar)
                    .apply(requestOptions)
                    .into(image)
        }

        val mask=bundle.findView<ImageView>(R.id.valvozo_fans_image_mask)
        Glide.with(mask).load(R.drawable.valvozo_fans_avatar_mask).apply(requestOptions).into(mask)

        val name = bundle.findView<TextView>(R.id.valvozo_fans_name)
        name.text = bundle.data.nickName

        val level = bundle.findView<TextView>(R.id.valvozo_fans_level)
        level.text = bundle.data.rankTitle
        // With no rank, the level's left icon is cleared.
        bundle.data.rank?.let {
            level.setCompoundDrawablesWithIntrinsicBounds(
                    it.fromYpgValue().getMemberIcon(), 0, 0, 0)
        } ?: level.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        val life = bundle.findView<TextView>(R.id.valvozo_fans_life)
        life.text = bundle.data.lifeTitle
        // Right-hand WeChat icon; it stays 0 (no icon) unless fansType is 1, and is applied only
        // when life is non-null; a null life clears the icons.
        var right = 0
        // Rows are reused, so the previous row's listener is cleared first; only fansType 1 gets a
        // new one below.
        life.setOnClickListener(null)
        if (!bundle.data.wechat.isNullOrEmpty()) {
            when(bundle.data.fansType){
                1->{
                    life.setOnClickListener(CopyWechatClick(bundle))

                    right = R.drawable.fans_has_weixin_valid

                }
            }
        }else{
            when(bundle.data.fansType){
                1->{
                    life.setOnClickListener(NoWechatClick)

                    right = R.drawable.fans_has_weixin_invalid

                }
            }
        }
        // The left icon comes from the life value and the right icon is the WeChat marker chosen
        // above; for example, fansType 1 with an empty wechat puts fans_has_weixin_invalid on the
        // right.
        bundle.data.life?.let {
            life.setCompoundDrawablesWithIntrinsicBounds(
                    it.fromTtlyValue().getLifeLevelIcon(), 0, run {
                right
            }, 0)
        } ?: life.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        val time = bundle.findView<TextView>(R.id.valvozo_fans_time)
        time.text = bundle.data.date

        val progressTitle = bundle.findView<TextView>(R.id.valvozo_fans_progress_title)
        val progress = bundle.findView<ProgressBar>(R.id.valvozo_fans_progress)
        val rankSuffix = bundle.data.rank
        rankSuffix?.let {
        }
        // The progress title and bar are always hidden and the title emptied, whatever the data
        // holds.
        progressTitle.visibility = View.GONE
        progress.visibility = View.GONE
        progressTitle.text = ""
        bundle.data.progress?.let {
            // progress is treated as a fraction and truncated, so 0.426 becomes 42 on the bar's
            // scale.
            progress.progress = (it * 100).toInt()
        }
        val estimate = bundle.findView<TextView>(R.id.valvozo_fans_today_estimate)
        // Amounts are prefixed with ¥, and the counts below get the 人 suffix.
        estimate.text = "¥${ExtensionsUtils.formatTo(bundle.data.todayMoney, 3)}"

        val monthEstimate = bundle.findView<TextView>(R.id.valvozo_fans_this_month_estimate)
        monthEstimate.text = "¥${ExtensionsUtils.formatTo(bundle.data.monthMoney, 3)}"

        val todayInvite = bundle.findView<TextView>(R.id.valvozo_fans_today_invite)
        todayInvite.text = "${bundle.data.todayMan}人"

        val monthAll = bundle.findView<TextView>(R.id.valvozo_fans_this_month_all)
        monthAll.text = "${bundle.data.monthMan}人"

        val type = bundle.findView<TextView>(R.id.valvozo_fans_type)
        // Types 1 and 2 hide the label; any other type shows it, reading 其他 for fansType 2 and 直邀
        // otherwise.
        if (bundle.data.type==1){
            type.visibility = View.GONE
        }else if (bundle.data.type==2){
            type.visibility = View.GONE
        }else{
            type.visibility=View.VISIBLE
            when(bundle.data.fansType){
                2->{
                    type.text="其他"
                }
                else->{
                    type.text="直邀"
                }
            }

        }


        // A new FansDetailClick is made on each bind so it holds this bundle, not the one a reused
        // row showed before.
        bundle.findView<View>(R.id.valvozo_fans_details_layout).setOnClickListener(FansDetailClick(bundle))
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<FansDto>): Int {
        return R.layout.valvozo_layout_item_fans_list
    }
}
