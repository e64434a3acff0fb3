/*
 * Binds one FansDto row of a recycler list into the fans filter layout. It fills the avatar and
 * its mask, a top-three badge, the name and level label, the life label with its WeChat icon, the
 * date and the ranking, then shows either a direct-invite count or three commission amounts
 * depending on the constructor flag. Each bind sets visibilities and click listeners in every
 * branch, so a recycled view does not keep the previous row's state. Tapping the details view goes
 * through a debounced listener that shows a top loading indicator and requests the fan's details.
 * On success it inflates and shows a dialog filled from the response.
 */
package com.valvozo.fans

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.model.FansDto
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.module.common.fromTtlyValue
import com.valvozo.module.common.fromYpgValue
import com.valvozo.util.hideLoadingOnTop
import com.valvozo.util.showTopLoading
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.showToast
import com.zx.common.utils.ExtensionsUtils

/**
 * showCommission is fixed for the binder instance, so every row it binds uses the same choice
 * between the invite count and the commission layout.
 */
class FansFilterItem(private val showCommission: Boolean = false) : AbstractItemBinder<FansDto>() {
    /**
     * Every row resolves to the same layout, whatever its data or position.
     */
    override fun resolveViewType(bundle: PositionedDataWrapper<FansDto>): Int {
        return R.layout.valvozo_layout_item_fans_filter_list
    }

    override fun bindItem(bundle: ItemModel<FansDto>) {
        // One circle-crop option is shared by the avatar and mask loads within a single bind, so
        // both images are cropped the same way.
        val bitmapTransform = RequestOptions.bitmapTransform(CircleCrop())
        bundle.findView<ImageView>(R.id.valvozo_fans_filter_image).let {
            // A null or empty avatar falls back to the default portrait drawable, so the image
            // view never keeps a recycled row's avatar.
            if (bundle.data.avatar.isNullOrEmpty()) {
                Glide.with(it).load(R.drawable.valvozo_head_portrait)
                    .apply(bitmapTransform)
                    .into(it)
            } else {
                Glide.with(it).load(bundle.data.avatar)
                    .apply(bitmapTransform)
                    .into(it)
            }
        }
        bundle.findView<ImageView>(R.id.valvozo_fans_filter_image_mask).let {
            Glide.with(it).load(R.drawable.valvozo_fans_avatar_mask)
                .apply(bitmapTransform)
                .into(it)
        }
        bundle.findView<ImageView>(R.id.valvozo_fans_filter_ranking_level).let {
            // Only top values 1, 2 and 3 map to a badge drawable; any other value, such as 4,
            // yields 0.
            val levelResId = when (bundle.data.top) {
                1 -> R.drawable.valvozo_ranking1
                2 -> R.drawable.valvozo_ranking2
                3 -> R.drawable.valvozo_ranking3
                else -> 0
            }
            // Zero means no badge, and the view is hidden instead of being loaded.
            if (levelResId != 0) {
                it.visibility = View.VISIBLE
                Glide.with(it).load(levelResId).into(it)
            } else {
                it.visibility = View.GONE
            }
        }

        bundle.findView<TextView>(R.id.valvozo_fans_filter_name).let { it.text = bundle.data.nickName }
        bundle.findView<TextView>(R.id.valvozo_fans_filter_level).let {
            it.text = bundle.data.rankTitle
            // The level icon is set when rank is present, and cleared otherwise.
            bundle.data.rank?.let { rank ->
                it.setCompoundDrawablesWithIntrinsicBounds(
                    rank.fromYpgValue().getMemberIcon(), 0, 0, 0
                )
            } ?: it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        bundle.findView<TextView>(R.id.valvozo_fans_filter_life).let {
            it.text = bundle.data.lifeTitle
            // The old listener is cleared first because the branches below set none when fansType
            // is not 1, and a recycled view would otherwise keep the previous row's handler.
            it.setOnClickListener(null)
            // Only fansType 1 gets a right-hand icon and listener. Without a WeChat id it shows
            // the invalid icon, and a tap shows a toast through NoWeixinClick. With an id it shows
            // the valid icon, and a tap copies the id to the clipboard and shows a toast. Any
            // other fansType gives 0, meaning no icon.
            val weixinResId = if (bundle.data.wechat.isNullOrEmpty()) {
                when(bundle.data.fansType){
                    1-> {
                        it.setOnClickListener(NoWeixinClick)
                        R.drawable.fans_has_weixin_invalid
                    }
                    else-> 0
                }
            } else {
                when(bundle.data.fansType){
                    1-> {
                        it.setOnClickListener {
                            ExtensionsUtils.setClipBoard(bundle.data.wechat, false)
                            showToast("微信号已复制到剪切板")
                        }
                        R.drawable.fans_has_weixin_valid
                    }
                    else-> 0
                }


            }
            // The icons are applied only when life is non-null, so a null life clears them and
            // also leaves out the WeChat icon computed above.
            bundle.data.life?.let { life ->
                it.setCompoundDrawablesWithIntrinsicBounds(
                    life.fromTtlyValue().getLifeLevelIcon(), 0, weixinResId, 0
                )
            } ?: it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        bundle.findView<TextView>(R.id.valvozo_fans_filter_time).let { it.text = bundle.data.date }
        // The ranking text shows top as it is, even when the badge above is hidden because top is
        // not 1, 2 or 3.
        bundle.findView<TextView>(R.id.valvozo_fans_filter_ranking).let { it.text = "排名：${bundle.data.top}" }
        val meInviters = bundle.findView<TextView>(R.id.valvozo_fans_filter_inviters)
        val commissionLayout = bundle.findView<View>(R.id.valvozo_fans_filter_commission_layout)
        // Both views get an explicit visibility in each branch, so a recycled row never shows the
        // invite count and the commission layout together.
        if (!showCommission) {
            meInviters.visibility = View.VISIBLE
            commissionLayout.visibility = View.GONE
            meInviters.let { trend ->
                trend.text = "直邀：${bundle.data.teamAll}"
            }
        } else {
            meInviters.visibility = View.GONE
            commissionLayout.visibility = View.VISIBLE
            bundle.findView<TextView>(R.id.valvozo_fans_filter_commission_total).let {
                // The total, self and team amounts all go through formatTo with the same argument
                // 3 that the dialog's estimates use.
                it.text = "¥${ExtensionsUtils.formatTo(bundle.data.allMoney, 3)}"
            }
            bundle.findView<TextView>(R.id.valvozo_fans_filter_commission_myself).let {
                it.text = "¥${ExtensionsUtils.formatTo(bundle.data.selfMoney, 3)}"
            }
            bundle.findView<TextView>(R.id.valvozo_fans_filter_commission_team).let {
                it.text = "¥${ExtensionsUtils.formatTo(bundle.data.teamMoney, 3)}"
            }
        }

        bundle.findView<View>(R.id.valvozo_fans_filter_details).let {
            // A new listener is made on each bind so that it captures the current row's model
            // rather than a recycled one.
            it.setOnClickListener(DebounceClickListener(bundle))
        }
    }

    override fun createView(params: ItemContext): ItemViewHolder {
        // The view type passed in is the layout id returned by resolveViewType.
        return params.createViewHolder(params.viewType)
    }

    /**
     * Holds the ItemModel captured at bind time, so the request and the dialog use that row's
     * fansId.
     */
    private class DebounceClickListener(private val bundle: ItemModel<FansDto>) : View.OnClickListener {
        // Routed through invoke so the debounce aspect wraps the handling.
        override fun onClick(view: View?) {
            invoke(view)
        }

        @Debounce(1000)
        fun invoke(view: View?) {
            // The loading indicator shown here is hidden only in the onComplete block below, so
            // the two calls must stay paired.
            showTopLoading()
            ApiClient.requestApi {
                getFansDetails2(bundle.data.fansId!!)
            }.onResponse {
                if (isSuccess) {
                    // The dialog is built on the activity at the top of ActivityStackManager's
                    // stack, not on the context of the tapped view.
                    val activity = ActivityStackManager.getTopActivity()
                    // The layout is inflated with no parent because the dialog created below
                    // supplies its container.
                    val contentView = LayoutInflater.from(activity)
                        .inflate(R.layout.valvozo_dialog_team_member, null)
                    Glide.with(contentView)
                        .load(result!!.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(contentView.findViewById<ImageView>(R.id.valvozo_dialog_team_member_avatar))
                    contentView.findViewById<TextView>(R.id.valvozo_dialog_team_member_nick).let {
                        it.text = result!!.nickName
                    }
                    contentView.findViewById<TextView>(R.id.valvozo_dialog_team_member_invitecode).let {
                        it.text = "邀请码：${result!!.inviteCode}"
                    }
                    contentView.findViewById<TextView>(R.id.valvozo_dialog_team_member_invite_total).let {
                        it.text = result!!.inviteTotal.toString()
                    }
                    contentView.findViewById<TextView>(R.id.valvozo_dialog_team_member_estimate_tw).let {
                        it.text = ExtensionsUtils.formatTo(result!!.thisWeekEstimate, 3)
                    }
                    contentView.findViewById<TextView>(R.id.valvozo_dialog_team_member_estimate_tm).let {
                        it.text = ExtensionsUtils.formatTo(result!!.thisMonthEstimate, 3)
                    }
                    contentView.findViewById<TextView>(R.id.valvozo_dialog_team_member_time).let {
                        it.text = "注册时间：${result!!.registerTime}"
                    }
                    // Tapping the header area copies the invite code, using the single-argument
                    // form of setClipBoard.
                    contentView.findViewById<View>(R.id.valvozo_dialog_team_member_top_bg).setOnClickListener {
                        ExtensionsUtils.setClipBoard(result!!.inviteCode)
                    }
                    // The cancel view is registered through setViewClickListener, and
                    // setCanceledOnTouchOutside is applied to the value returned by
                    // showForDuration(-1).
                    ValvozoDialog.createDialog(
                        activity!!,
                        contentView,
                        ValvozoDialog.getTransparentThemeId()
                    )
                        .setViewClickListener(contentView.findViewById(R.id.valvozo_dialog_team_member_cancel))
                        .showForDuration(-1)
                        .setCanceledOnTouchOutside(true)
                }
            }.onComplete {
                // Hiding the indicator is in onComplete, apart from the isSuccess branch, so it
                // does not depend on a successful response.
                hideLoadingOnTop()
            }.execute { }
        }
    }

    /**
     * A stateless singleton, so every row without a WeChat id shares one listener instance.
     */
    private object NoWeixinClick: View.OnClickListener{
        override fun onClick(v: View?) {
            showToast("用户未填写微信号")
        }
    }
}
