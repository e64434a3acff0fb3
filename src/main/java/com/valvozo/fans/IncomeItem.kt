/*
 * Binds one income or order record to a list row that uses a single fixed layout. The order number
 * is shown with a platform tag in front, and the buyer avatar is loaded or cleared. Amounts, names
 * and times are filled in as text. orderStatus drives two related widgets: a settlement-time line
 * and a coloured status label. The tag span is built from the platform type in the same way as the
 * favorites row.
 */
package com.valvozo.fans

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.IncomeDto
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.view.span.TagSpan
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.getColor
import com.zx.common.utils.setDrawableBg
import com.zx.common.utils.ExtensionsUtils

class IncomeItem : SimpleItemBinder<IncomeDto>(){

    override fun createView(params: ItemContext): ItemViewHolder {
        return params.createViewHolder(params.viewType)
    }

    override fun bindItem(bundle: ItemModel<IncomeDto>) {
        bundle.apply{
            // When orderNo is null the text is set to an empty string, so a recycled row does not
            // keep the previous order number.
            bundle.findView<TextView>(R.id.valvozo_income_number)?.apply{
                data.orderNo?.let { orderNo ->
                    val sp = SpannableStringBuilder("   订单编号：$orderNo")
                    // The span covers only the first of the three leading spaces, which is where
                    // the platform tag goes. A null tbType defaults to Platform2.TB.
                    sp.setSpan(createTagSpan(data.tbType ?: Platform2.TB.value), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = sp
                } ?: run {
                    text = ""
                }
            }
            if(data.buyerAvatar != null) {
                val options =
                    RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(5f)))
                val avatar = bundle.findView<ImageView>(R.id.valvozo_income_avatar)
                Glide.with(avatar).load(
                    data.buyerAvatar!!
                ).apply(options).into(avatar)
            } else {
                val avatar = bundle.findView<ImageView>(R.id.valvozo_income_avatar)
                // Clearing the Glide request as well as the drawable stops an earlier avatar load
                // that is still running from filling this recycled view later.
                Glide.with(avatar).clear(avatar)
                avatar.setImageDrawable(null)
            }
            bundle.findView<TextView>(R.id.valvozo_income_title)
                .text = data.orderTitle
            bundle.findView<TextView>(R.id.valvozo_income_note)
                .text = data.accountDesc
            bundle.findView<TextView>(R.id.valvozo_income_price)
                .text = "¥${ExtensionsUtils.formatTo(data.orderAmount, 3)}"
            bundle.findView<TextView>(R.id.valvozo_income_commission)
                .text = "¥${data.changeAmount}"
            bundle.findView<TextView>(R.id.valvozo_income_fans_nick)
                .text = data.buyerName
            bundle.findView<TextView>(R.id.valvozo_income_fans_level)
                .text = data.rankTitle
            bundle.findView<TextView>(R.id.valvozo_income_time)
                .text = data.createTime
            bundle.findView<TextView>(R.id.valvozo_income_time)
                .text = "${data.createTime}付款"
            bundle.findView<TextView>(R.id.valvozo_income_settle_time).let {
                // Statuses 4, 1 and 3 show verifyTime with a different suffix and need it to be
                // non-null. Statuses 0 and 2 always show a fixed pending message. Other values use
                // INVISIBLE rather than GONE, so the line keeps its space.
                when(data.orderStatus) {
                    4 -> {
                        if (data.verifyTime != null) {
                            it.visibility = View.VISIBLE
                            it.text = "${data.verifyTime!!}入账"
                        } else {
                            it.visibility = View.INVISIBLE
                        }
                    }
                    1, 3 -> {
                        if (data.verifyTime != null) {
                            it.visibility = View.VISIBLE
                            it.text = "${data.verifyTime!!}失效"
                        } else {
                            it.visibility = View.INVISIBLE
                        }
                    }
                    0, 2 -> {
                        it.visibility = View.VISIBLE
                        it.text = "将在确认收货后入账"
                    }
                    else -> it.visibility = View.INVISIBLE
                }
            }
            bundle.findView<TextView>(R.id.valvozo_income_source)
                .text = data.sourceTitle
            // Only statuses 0 to 4 have a case here. Any other value leaves the label's text and
            // background as the last bind set them.
            bundle.findView<TextView>(R.id.valvozo_income_status).let {
                when(data.orderStatus) {
                    0 -> {
                        it.text = "已付款"
                        it.background.setDrawableBg(getColor(R.color.valvozo_red))
                    }
                    1, 3 -> {
                        it.text = "已失效"
                        // For statuses 1 and 3 the grey rounded shape is set first, so
                        // setDrawableBg then recolours that shape. The other cases recolour
                        // whatever background the view already has.
                        it.setBackgroundResource(R.drawable.valvozo_shape_bg_solid_grey_corner_36)
                        it.background.setDrawableBg(getColor(R.color.valvozo_white_grey))
                    }
                    4 -> {
                        it.text = "已收货"
                        it.background.setDrawableBg(Color.parseColor("#55CC2B"))
                    }
                    2 -> {
                        it.text = "已冻结"
                        it.background.setDrawableBg(Color.parseColor("#FB1D3C"))
                    }
                }
            }
        }
    }

    override fun computeViewType(bundle: PositionedDataWrapper<IncomeDto>): Int = R.layout.valvozo_layout_item_income_list

    private fun createTagSpan(type: String): TagSpan {
        val platform = PlatformUtils.findPlatform(type)
        return TagSpan(ActivityStackManager.getApplicationContext(),platform.iconRes)
    }
}
