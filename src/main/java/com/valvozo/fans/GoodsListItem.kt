/*
 * Binds a Goods record into a goods-list row. Glide loads the product and coupon images, and text
 * views get the shop, a tagged title, the coupon, sales, prices and earnings. The row also gets a
 * click listener that opens the detail page. That listener's invoke wraps itself, the view and a
 * join point into DetailClickCall and passes this, with its 1000 ms @Debounce annotation, to
 * DebounceAspect, which can proceed into navigateToDetail. The join-point static part and the
 * annotation cache live in the listener's companion, so all rows share them.
 */
package com.valvozo.fans

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.Goods
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.startFragment
import com.valvozo.util.toDimension
import com.valvozo.view.span.TagSpan
import com.welmetro.recycler.AbstractItemBinder
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.zx.common.aspect.DebounceAspect
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.getString
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

class GoodsListItem : AbstractItemBinder<Goods>() {
    /**
     * Shared by every formatted amount: at most two decimals, no grouping separators and HALF_DOWN
     * rounding. For example, 9.125 formats as 9.12 and 1234.5 as 1234.5, and the decimal separator
     * follows the default locale.
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        maximumFractionDigits = 2
        isGroupingUsed = false
        roundingMode = RoundingMode.HALF_DOWN
    }
    private val roundedCorners = toDimension(5f)
    /**
     * Built once and reused for every product image; the loading drawable serves as both the
     * placeholder and the error image.
     */
    private val requestOptions = RequestOptions.bitmapTransform(roundedCorners)
        .placeholder(R.drawable.valvozo_goods_img_loading) //设置占位图
        .error(R.drawable.valvozo_goods_img_loading) //设置错误图片

    override fun createView(params: ItemContext): ItemViewHolder {
        val holder = params.createViewHolder(params.viewType)
        return holder
    }

    /**
     * Looks up the platform string through PlatformUtils.findPlatform and draws that platform's
     * icon resource as a span.
     */
    private fun createTagSpan(platform: String) = TagSpan(ActivityStackManager.getApplicationContext(), PlatformUtils.findPlatform(platform).iconRes)


    override fun bindItem(bundle: ItemModel<Goods>) {
        //商品图片
        bundle.findView<ImageView?>(R.id.image)?.apply {
            Glide.with(this)
                .load(bundle.data.imageUrl)
                .apply(requestOptions)
                .into(this)
        }
        //优惠券模板
        bundle.findView<ImageView?>(R.id.ivCouponBg)?.apply {
            Glide.with(this)
                .load(R.drawable.valvozo_goods_item_coupon_bg)
                .into(this)
        }
        //店铺名称
        bundle.findView<TextView?>(R.id.tvShopName)?.also { tv ->
            tv.text = bundle.data.shopName
        }
        //添加标签的标题
        bundle.findView<TextView?>(R.id.tvTitle)?.also { tv ->
            bundle.data.title?.let { sourceTitle ->
                val dataTitle = "${"   "}${sourceTitle}"
                // Three spaces are put before the title and the span covers only index 0. The
                // platform icon replaces the first space and the other two keep it apart from the
                // text. A null title leaves the view's text as it was.
                val ssb = SpannableStringBuilder(dataTitle).apply {
                    // A missing tbType falls back to the TB platform value.
                    val platform = bundle.data.tbType ?: Platform2.TB.value
                    setSpan(createTagSpan(platform), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                tv.text = ssb
            }
        }
        //优惠券金额
        bundle.findView<TextView?>(R.id.tvCoupon)?.also { tv ->
            val couponAmount: String = bundle.data.couponAmount ?: "0"
            val text = couponAmount.toDouble().let {
                if (it % 1.0 == 0.0) {
                    "优惠券\n￥${it.toInt()}"
                } else {
                    "优惠券\n￥${it}"
                }
            }
            tv.text = text
        }

        //售出数量
        bundle.findView<TextView?>(R.id.tvSoldCount)?.also { tv ->
            tv.text = getString(R.string.hasSold) + bundle.data.saleNum
        }

        //在售价格text
        bundle.findView<TextView?>(R.id.tvPrice)?.also { tv ->
            tv.text = "¥${bundle.data.price?.toDouble()?.let { price -> price - (bundle.data.couponAmount?.toDouble() ?: 0.0) }?.let { rstPrice: Double ->
                numberFormat.format(rstPrice)
            } ?: ""}"
        }
        //预计赚取
        bundle.findView<TextView?>(R.id.tvCommission)?.also { tv ->
            tv.text = "${getString(R.string.predictToEarn)} ${getString(R.string.currencySymbols)}${numberFormat.format(bundle.data.money?.toDouble() ?: 0)}"
        }
        //升级VIP赚取
        bundle.findView<TextView?>(R.id.tvUpMoney)?.also { tv ->
            tv.text = "${getString(R.string.updateVipToEarn)} ${getString(R.string.currencySymbols)}${numberFormat.format(bundle.data.upMoney?.toDouble() ?: 0)}"
        }
        //原价text
        bundle.findView<TextView?>(R.id.tvOriginalPrice)?.also { tv ->
            tv.paint.flags = tv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // ORing in the strike-through flag above keeps the paint's other flags. tvPrice shows
            // price minus coupon through numberFormat: 29.9 − 10 gives ¥19.9, and a null price
            // gives just ¥. This line instead shows the raw price string, or nothing when price is
            // null.
            val text = getString(R.string.originalPrice) + "¥" + "${bundle.data.price ?: ""}" + getString(R.string.yuan)
            tv.text = text
        }

        // A new listener per bind captures this bundle, so a recycled row navigates with the goods
        // it currently shows.
        bundle.holder.itemView.setOnClickListener(DetailClickListener(bundle))
    }

    override fun resolveViewType(bundle: PositionedDataWrapper<Goods>): Int = R.layout.valvozo_layout_item_goods_list

    internal class DetailClickListener(private val bundle: ItemModel<Goods>) : View.OnClickListener {
        override fun onClick(view: View) {
            invoke(view)
        }

        // Hands the click to DebounceAspect, which runs navigateToDetail through DetailClickCall
        @Debounce(1000)
        fun invoke(it: View) {
            val joinPoint = Factory.makeJP(joinPointStatic, this, this, it)
            val aspect = DebounceAspect.aspectOf()
            // The join point has this listener as both this and target, with the view as its
            // argument. State is packed as listener, view, join point, the order
            // DetailClickCall.run reads by index.
            val proceedingJoinPoint = DetailClickCall(arrayOf<Any>(this, it, joinPoint)).linkClosureAndJoinPoint(69648)
            var debounce = debounceAnnotation
            // The reflective lookup of @Debounce on invoke runs only while the cache is empty;
            // later clicks reuse the companion's copy.
            if (debounce == null) {
                debounce = DetailClickListener::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)
                debounceAnnotation = debounce
            }
            aspect.debounce(proceedingJoinPoint, debounce as Debounce)
        }

        companion object {
            private var debounceAnnotation: Annotation? = null
            private lateinit var joinPointStatic: JoinPoint.StaticPart

            /**
             * Runs when the class is initialized, before any instance exists, so joinPointStatic
             * is set before invoke reads it.
             */
            init {
                initJoinPoint()
            }

            private fun initJoinPoint() {
                val factory = Factory("GoodsItem.kt", DetailClickListener::class.java)
                joinPointStatic = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "invoke",
                        "com.valvozo.item.GoodsItem\$bind\$11",
                        "android.view.View",
                        "it",
                        "",
                        "void"
                    ),
                    116
                )
            }

            /**
             * Reached through DetailClickCall; it opens the detail fragment route with the goods
             * id and platform as string arguments.
             */
            @JvmStatic
            fun navigateToDetail(listener: DetailClickListener, it: View, joinPoint: JoinPoint) {
                it.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                    withString("id", listener.bundle.data.goodsId)
                    withString("platform", listener.bundle.data.platform)
                }
            }
        }
    }
}
