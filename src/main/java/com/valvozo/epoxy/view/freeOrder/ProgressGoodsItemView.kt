/*
 * Shows one product card in a goods list: a cover image, title, subsidy line, sales count, a sales
 * progress bar and a struck-through post-coupon price. Title, subsidy, image, click listeners and
 * the sales-count text go straight to their views, while max number, sales number, coupon and
 * price are only stored in fields. refresh() reads those fields to fill the progress bar and price
 * lines, so it must run after those setters. Padding setters change one side and pass the other
 * three through.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.util.subtractFormatted
import com.valvozo.util.toDimension
import com.zx.common.utils.ExtensionsUtils

class ProgressGoodsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up on first use, which works only after init has inflated the layout into this view.
     */
    private val imageHeader: ImageView by lazy { findViewById(R.id.image) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tvTitle) }
    private val tvSubsidy: TextView by lazy { findViewById(R.id.tvSubsidy) }
    private val progressBar: ProgressBar by lazy { findViewById(R.id.progress) }
    private val tvSalesNumber: TextView by lazy { findViewById(R.id.tvSalesNumber) }
    private val tvPrice: TextView by lazy { findViewById(R.id.tvPrice) }
    private val tvCouponAfter: TextView by lazy { findViewById(R.id.tvCouponAfter) }
    private val btnBuy: View by lazy { findViewById(R.id.btnBuy) }
    private val tvShare: View by lazy { findViewById(R.id.tvShare) }

    private var maxNumber: Int = 0
    private var salesNumber: Int = 0
    private var coupon: String? = ""
    private var price: String? = ""

    init {
        inflate(context, R.layout.valvozo_epoxy_item_progress_goods_item, this)
    }

    /**
     * 设置左侧内边距，默认 10dp
     */
    @JvmOverloads
    fun setLeftPadding(padding: Int = ExtensionsUtils.dp2pxDefaultContext(10f)) {
        setPadding(padding, paddingTop, paddingRight, paddingBottom)
    }

    fun setDefaultLeftPadding() = setLeftPadding()

    /**
     * 设置右侧内边距，默认 10dp
     */
    @JvmOverloads
    fun setRightPadding(padding: Int = ExtensionsUtils.dp2pxDefaultContext(10f)) {
        setPadding(paddingLeft, paddingTop, padding, paddingBottom)
    }

    fun setDefaultRightPadding() = setRightPadding()

    /**
     * 设置上侧内边距，默认保持当前值
     */
    @JvmOverloads
    fun setTopPadding(padding: Int = paddingTop) {
        setPadding(paddingLeft, padding, paddingRight, paddingBottom)
    }

    /**
     * The default is read from the current paddingTop at call time, so this reapplies the same
     * value and changes nothing.
     */
    fun resetTopPadding() = setTopPadding()

    /**
     * 设置下侧内边距，默认保持当前值
     */
    @JvmOverloads
    fun setBottomPadding(padding: Int = paddingBottom) {
        setPadding(paddingLeft, paddingTop, paddingRight, padding)
    }

    fun setDefaultBottomPadding() = setBottomPadding()

    @JvmOverloads
    fun setMaxNumber(max: Int = 0) {
        // Zero and negative values are ignored, so resetMaxNumber(), which passes 0, keeps the
        // previous max.
        if (max <= 0) return
        this.maxNumber = max
    }

    fun resetMaxNumber() = setMaxNumber()

    fun refresh() {
        val max = maxNumber
        val current = salesNumber
        // Outside 0..max the bar keeps its previous max and progress. With the initial max of 0
        // and 0 sales the range still matches; 0f / 0 gives NaN, which fails the < 0.05f test, so
        // progress becomes 0.
        if (current in 0..max) {
            progressBar.max = maxNumber
            val progress = salesNumber * 1f / maxNumber
            // Below 5% the bar shows a fixed 5% sliver: with max 200 and 6 sales, 0.03 < 0.05
            // gives progress 200 / 20 = 10; with 50 sales progress is 50.
            if (progress < 0.05f) {
                progressBar.progress = maxNumber / 20
            } else {
                progressBar.progress = salesNumber
            }
        }
        // The price view gets ¥0 whatever price holds; the stored price and coupon feed only the
        // post-coupon line.
        tvPrice.text = "¥0"
        val spanBuilder = SpannableStringBuilder()
        val strikethroughSpan = StrikethroughSpan()
        spanBuilder.run {
            // start is 0 on the fresh builder, so the strikethrough covers the whole appended
            // text.
            val start = length
            "券后¥%s".format(price.subtractFormatted(coupon)).run {
                append(this)
            }
            setSpan(strikethroughSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tvCouponAfter.text = SpannedString(spanBuilder)
    }

    /**
     * Built once per view and shared by every load; one drawable serves both while loading and on
     * failure.
     */
    private val requestOptions = RequestOptions.bitmapTransform(toDimension(10f))
        .placeholder(R.drawable.valvozo_goods_img_loading)
        .error(R.drawable.valvozo_goods_img_loading)

    /**
     * 设置图片
     */
    fun setImageUrl(url: String?) {
        // A null url cancels any load and clears the image, so a reused view stops showing an
        // earlier picture.
        if (url == null) {
            Glide.with(this).clear(imageHeader)
        } else {
            Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .into(imageHeader)
        }
    }

    /**
     * 设置购买事件
     */
    fun setBuyClickListener(listener: OnClickListener?) {
        btnBuy.setOnClickListener(listener)
    }

    /**
     * 设置分享事件
     */
    fun setShareClickListener(listener: OnClickListener?) {
        tvShare.setOnClickListener(listener)
    }

    /**
     * 设置标题
     */
    fun setTitle(title: CharSequence?) {
        tvTitle.text = title ?: ""
    }

    fun setSalesNumber(num: Int) {
        // Text is written only for positive counts, so 0 or a negative keeps the old text, while
        // the number is still stored for refresh().
        if (num > 0) {
            tvSalesNumber.text = "%s人已购".format(num)
        }
        this.salesNumber = num
    }

    /**
     * 设置优惠券
     */
    fun setCoupon(coupon: String?) {
        this.coupon = coupon
    }

    @JvmOverloads
    fun setPrice(price: String? = "0") {
        this.price = price
    }

    fun resetPrice() = setPrice()

    /**
     * 设置补贴
     */
    fun setSubsidy(subsidy: String?) {
        tvSubsidy.text = "佣金补贴 ¥$subsidy"
    }
}
