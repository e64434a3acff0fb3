/*
 * Binds one order row from an OrderDto: cover, platform-tagged order number, title, price, payment
 * time, settlement line, commission, a coloured status chip and either a shop line or a new-user
 * marker. The numeric status drives the settlement line, the status text and the chip colour, so a
 * new status code must be handled in all three when blocks or it lands in their else branches.
 * Every branch sets visibility explicitly, so no view keeps state from the order previously bound
 * to the row.
 */
package com.valvozo.fans

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.model.OrderDto
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.view.span.TagSpan
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.getColor
import com.zx.common.utils.setDrawableBg
import com.zx.common.utils.ExtensionsUtils

class OrderItem : AbstractItemBinder<OrderDto>() {

    /**
     * Maps the platform string to its icon through PlatformUtils.findPlatform and wraps it in a
     * TagSpan built with the context from ActivityStackManager.getApplicationContext.
     */
    private fun createShopTagSpan(str: String): TagSpan {
        return TagSpan(ActivityStackManager.getApplicationContext(), PlatformUtils.findPlatform(str).iconRes)
    }

    override fun createView(params: ItemContext) = params.createViewHolder(params.viewType)

    override fun resolveViewType(bundle: PositionedDataWrapper<OrderDto>): Int = R.layout.valvozo_layout_item_orders_list

    @SuppressLint("SetTextI18n")
    override fun bindItem(bundle: ItemModel<OrderDto>) {
        bundle.findView<ImageView>(R.id.valvozo_order_image).let {
            val coverUrl =  bundle.data.goodsThumbnailUrl?.let { src ->
                if (src.startsWith("http:")||src.startsWith("https:")) src else "http:$src"
            }
            bundle.findView<TextView>(R.id.valvozo_order_number)?.run {
                bundle.data.platOrderNo?.let { platOrderNo ->
                    val spannable = SpannableStringBuilder("   订单编号：$platOrderNo")
                    // When tbType is null the icon falls back to the TB platform. When
                    // platOrderNo is null the number text is cleared.
                    spannable.setSpan(createShopTagSpan(bundle.data.tbType ?: Platform2.TB.value), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The span set above is attached to index 0, one of the three leading spaces,
                    // so it never overlaps the characters of the label or the order number.
                    text = spannable
                } ?: run {
                    text = ""
                }
            }
            // Cover corners are rounded by 5dp converted to pixels; the same options are built for
            // every row.
            val options: RequestOptions = RequestOptions.bitmapTransform(
                RoundedCorners(
                    ExtensionsUtils.dp2pxDefaultContext(5f)
                )
            )
            Glide.with(it.context).load(coverUrl).apply(options).into(it)
        }
        bundle.findView<TextView>(R.id.valvozo_order_title).let {
            it.text = bundle.data.goodsTitle
        }
        bundle.findView<TextView>(R.id.valvozo_order_price).let {
            it.text = "¥${ExtensionsUtils.formatTo(bundle.data.orderAmount, 3)}"
        }
        bundle.findView<TextView>(R.id.valvozo_order_time).let {
            it.text = bundle.data.platCreateTime + " 付款"
        }
        bundle.findView<TextView>(R.id.valvozo_order_settle_time).let { view->
            when (bundle.data.status) {
                // Status 40 shows the verify time followed by the credited label; without a verify
                // time the view turns INVISIBLE rather than GONE, so it keeps its space in the
                // row.
                40-> {
                    bundle.data.platVerifyTime?.let {
                        view.visibility = View.VISIBLE
                        view.text = "$it 入账"
                    } ?: let {
                        view.visibility = View.INVISIBLE
                    }
                }
                // Statuses 10, 20 and 30 show a fixed notice that crediting follows confirmed
                // receipt, with no time.
                10,20,30 -> {
                    view.visibility = View.VISIBLE
                    view.text = "将在确认收货后入账"
                }
                else -> {
                    // Any other status, including unknown codes, shows the verify time with the
                    // expired label, or hides the line when no time is set.
                    bundle.data.platVerifyTime?.let {
                        view.visibility = View.VISIBLE
                        view.text = "$it 失效"
                    } ?: let {
                        view.visibility = View.INVISIBLE
                    }
                }
            }
        }
        bundle.findView<TextView>(R.id.valvozo_order_commission).let {
            it.text = "¥${ExtensionsUtils.formatTo(bundle.data.buyerCommissionAmount, 3)}"
        }
        bundle.findView<TextView>(R.id.valvozo_order_status).let {
            it.text = when (bundle.data.status) {
                10, 20 -> "已付款"
                30 -> "已冻结"
                40 -> "已收货"
                else -> "已失效"
            }
            // Chip colour: 10 and 30 use valvozo_red, 40 and 20 use fixed literal colours,
            // anything else uses valvozo_white_grey; the result is applied to the view's existing
            // background drawable through setDrawableBg.
            val color = when(bundle.data.status) {
                 10,30 -> {
                     getColor(R.color.valvozo_red)
                 }
                 40 -> {
                     Color.parseColor("#55CC2B")
                 }
                // 已付款
                 20 -> {
                     Color.parseColor("#FB1D3C")
                 }
                else -> getColor(R.color.valvozo_white_grey)
            }
            it.background.setDrawableBg(color)
        }
        val shop = bundle.findView<TextView>(R.id.valvozo_order_shop)
        val freeNewer = bundle.findView<TextView>(R.id.valvozo_order_newer_free)
        // orderType 0 hides the new-user marker and shows the shop line only when shopName is
        // non-empty; any other orderType shows the marker and always hides the shop line.
        if (bundle.data.orderType == 0) {
            freeNewer.visibility = View.GONE
            bundle.data.shopName.let {
                if(it.isNullOrEmpty()) {
                    shop.visibility = View.GONE
                }else {
                    shop.visibility = View.VISIBLE
                    shop.text = "店铺："+it
                }
            }
        }else {
            freeNewer.visibility = View.VISIBLE
            shop.visibility = View.GONE
        }
    }
}
