/*
 * Shows one product card: a rounded product image over a fixed background, shop name, sold count,
 * commission lines, a struck-through original price, a coupon badge, and a title prefixed by a
 * platform icon. Simple setters write text straight into child views, which are looked up lazily
 * from the inflated layout. The setters for title, platform, coupon amount and original price only
 * store their values. bindTitleAndPrice must run after all four to build the tagged title and the
 * post-coupon price from that shared state.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.toDimension
import com.valvozo.view.span.TagSpan
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getString

class GoodItemView : ConstraintLayout {
    private val imageView: ImageView by lazy {
        findViewById(R.id.image)
    }
    private val bgView: ImageView by lazy {
        findViewById(R.id.ivCouponBg)
    }
    private val shopNameView: TextView by lazy {
        findViewById(R.id.tvShopName)
    }
    private val titleView: TextView by lazy {
        findViewById(R.id.tvTitle)
    }
    private val couponView: TextView by lazy {
        findViewById(R.id.tvCoupon)
    }
    private val soldCountView: TextView by lazy {
        findViewById(R.id.tvSoldCount)
    }
    private val priceView: TextView by lazy {
        findViewById(R.id.tvPrice)
    }
    private val commissionView: TextView by lazy {
        findViewById(R.id.tvCommission)
    }
    private val upMoneyView: TextView by lazy {
        findViewById(R.id.tvUpMoney)
    }
    private val originalPriceView: TextView by lazy {
        findViewById(R.id.tvOriginalPrice)
    }
    /**
     * Held until bindTitleAndPrice runs; setting these fields alone changes nothing on screen.
     */
    private var title: String? = null

    private var platform: String? = null
    private var couponAmount: String? = null
    private var originalPriceValue: String? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Inflates into this view itself, so the lazy findViewById lookups above resolve against
        // the layout's children on first access.
        View.inflate(context, R.layout.valvozo_epoxy_item_goods, this)
        // Padding is 10dp on the left and right and 5dp on the top and bottom.
        setPadding(ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(5), ExtensionsUtils.dp2pxApp(10), ExtensionsUtils.dp2pxApp(5))
    }

    fun setImage(url: String?) {
        Glide
                .with(this)
                .load(url)
                .transform(toDimension(5f))
                .placeholder(R.drawable.valvozo_goods_img_loading)
                .error(R.drawable.valvozo_goods_img_loading)
                .into(imageView)

        // The coupon background is reloaded from a drawable on every setImage call, whatever the
        // url is.
        Glide
                .with(this)
                .load(R.drawable.valvozo_goods_item_coupon_bg)
                .into(bgView)
    }

    fun setShopName(shopName: String?) {
        shopNameView.text = shopName
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setPlatform(platform: String?) {
        this.platform = platform
    }

    fun setCouponAmount(amount: String?) {
        this.couponAmount = amount
        val d = (amount ?: "0").toDouble()
        // Whole amounts drop the decimal. For "20.0", 20.0 % 1 == 0, so takeIf yields null and
        // d.toInt() prints 20, while "7.5" stays 7.5.
        val text = "优惠券\n￥${d.takeIf { it % 1 != 0.0 } ?: d.toInt()}"
        couponView.text = text
    }

    fun setSoldCount(soldCount: String?) {
        soldCountView.text = getString(R.string.hasSold) + soldCount
    }

    fun setOriginalPrice(originalPrice: String?) {
        originalPriceValue = originalPrice
        // OR-ing keeps the paint's other flags, so repeated calls leave the strike-through set
        // just once.
        originalPriceView.paint.flags = originalPriceView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPriceView.text = getString(R.string.originalPrice) + "¥${originalPrice ?: ""}" + getString(R.string.yuan)
    }

    fun setCommission(commission: String?) {
        commissionView.text = getString(R.string.predictToEarn) + " " + getString(R.string.currencySymbols) + ExtensionsUtils.formatTo(commission, 2)
    }

    fun setUpdateCommission(updateCommission: String?) {
        upMoneyView.text = getString(R.string.updateVipToEarn) + " " + getString(R.string.currencySymbols) + ExtensionsUtils.formatTo(updateCommission, 2)
    }

    fun bindTitleAndPrice() {
        // Three leading spaces reserve room for the tag, and a null title leaves only the spaces.
        val spannableStringBuilder = SpannableStringBuilder("   ${title ?: ""}")
        // The span over index 0 to 1 draws the platform icon in place of the first space, and a
        // null platform falls back to the TB value.
        spannableStringBuilder.setSpan(
            createPlatformTag(platform ?: Platform2.TB.value),
            0, 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        titleView.text = spannableStringBuilder
        // 券后价：原价减去优惠券金额
        val value = "¥" + (originalPriceValue?.toDouble()?.minus((couponAmount?.toDouble() ?: 0.0))?.let { ExtensionsUtils.formatTo(it, 2) } ?: "")
        priceView.text = value
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }

    private fun createPlatformTag(platform: String): TagSpan {
        // Maps the platform string to an entry through PlatformUtils.findPlatform and uses that
        // entry's iconRes as the tag image.
        return TagSpan(context, PlatformUtils.findPlatform(platform).iconRes)
    }

}
