/*
 * Binds one favorited goods record to a list row built from a single fixed layout, whose resource
 * id serves as the view type that createView inflates. bindItem loads the rounded product image,
 * prefixes the title with a platform tag, and switches between a valid layout with coupon,
 * earnings and price and an invalid placeholder, keyed on the record's valid flag. A shared flag
 * from FavoritesDto shows or hides a selection icon on every row. Two nested listeners keep the
 * bound ItemModel: one flips the record's checked state, and the other opens a detail screen or
 * shows a toast.
 */
package com.valvozo.fans

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.FavoritesDto
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.startFragment
import com.valvozo.view.span.TagSpan
import com.welmetro.recycler.ItemContext
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.ItemViewHolder
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.ExtensionsUtils

class FavoritesItem : SimpleItemBinder<FavoritesDto>(){

    /**
     * The view type passed in is the layout id returned by computeViewType, so every row is
     * inflated from the same layout.
     */
    override fun createView(params: ItemContext): ItemViewHolder {
        return params.createViewHolder(params.viewType)
    }

    override fun bindItem(bundle: ItemModel<FavoritesDto>) {
        // The 5 dp corner radius is converted to pixels once per bind, and the loading drawable
        // stays visible until the product image arrives.
        val multiOptions = RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(5f)))
            .placeholder(R.drawable.valvozo_goods_img_loading)
        bundle.apply {
            val icon = bundle.findView<ImageView>(R.id.valvozo_favorites_icon)
            Glide.with(icon).load(data.goodsImg).apply(multiOptions).into(icon)
            bundle.findView<TextView>(R.id.valvozo_favorites_title)?.apply {
                // With a null goodsName the title view is left as it was, so a recycled row keeps
                // the previous record's title.
                data.goodsName?.let { goodsTitle ->
                    val sp = SpannableStringBuilder("   $goodsTitle")
                    // The title is padded with three spaces and the TagSpan covers only index 0 to
                    // 1, the first space, which places the platform marker before the text. A null
                    // tbType falls back to Platform2.TB.
                    sp.setSpan(createTagSpan(data.tbType ?: Platform2.TB.value), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = sp
                }
            }
            bundle.findView<TextView>(R.id.valvozo_favorites_shopname)
                .text = data.shopName
            val invalidLayout = bundle.findView<View>(R.id.valvozo_favorites_invalid_layout)
            val validLayout = bundle.findView<View>(R.id.valvozo_favorites_valid_layout)
            val validLayout2 = bundle.findView<View>(R.id.valvozo_favorites_valid_layout2)
            val couponBg  = bundle.findView<ImageView>(R.id.valvozo_favorites_coupon_bg)
            val couponMoney = bundle.findView<TextView>(R.id.valvozo_favorites_coupon)
            val predictEarn = bundle.findView<TextView>(R.id.valvozo_favorites_commission)
            val upgradeEarn = bundle.findView<TextView>(R.id.valvozo_favorites_upMoney)
            val price = bundle.findView<TextView>(R.id.valvozo_favorites_price)
            // Any value other than the exact string "1", including null, counts as invalid.
            if(data.valid != "1"){//失效
                invalidLayout.visibility = View.VISIBLE
                validLayout.visibility = View.GONE
                validLayout2.visibility = View.GONE
                // These three labels sit outside the valid layouts, so they are hidden one by one
                // here. Price and coupon background are left untouched in this branch.
                couponMoney.visibility = View.GONE
                predictEarn.visibility = View.GONE
                upgradeEarn.visibility = View.GONE
            }else{//有效
                invalidLayout.visibility = View.GONE
                validLayout.visibility = View.VISIBLE
                validLayout2.visibility = View.VISIBLE
                Glide.with(couponBg).load(R.drawable.valvozo_goods_item_coupon_bg).into(couponBg)
                // The isNull check runs before the non-null assertion. A coupon of 0 or less hides
                // the label, so for example 0 shows nothing and 5 shows the amount followed by the
                // coupon suffix.
                if(!ExtensionsUtils.isNull(data.couponAmount) && data.couponAmount!! > 0){
                    couponMoney.visibility = View.VISIBLE
                    couponMoney.text = "${data.couponAmount}元券"
                }else{
                    couponMoney.visibility = View.GONE
                }
                // Commission and upgrade earnings follow the same rule as the coupon: shown only
                // when present and greater than zero.
                if(!ExtensionsUtils.isNull(data.commission) && data.commission!! > 0){
                    predictEarn.visibility = View.VISIBLE
                    predictEarn.text = "预估赚 ¥${data.commission}"
                }else{
                    predictEarn.visibility = View.GONE
                }
                if(!ExtensionsUtils.isNull(data.upMoney) && data.upMoney!! > 0){
                    upgradeEarn.visibility = View.VISIBLE
                    upgradeEarn.text = "升级赚 ¥${data.upMoney}"
                }else{
                    upgradeEarn.visibility = View.GONE
                }
                price.text = "${data.endPrice}"
            }
            val deleteFlag = bundle.findView<ImageView>(R.id.valvozo_favorites_delete_flag)
            // The flag is read from FavoritesDto rather than the row's data, so it shows or hides
            // the selection icon on every row at once.
            if(FavoritesDto.getSyncFlag()) {
                deleteFlag.visibility = View.VISIBLE
            }else{
                deleteFlag.visibility = View.GONE
            }
            // The icon is redrawn from data.checked on each bind, so a recycled row shows the
            // state stored in its current record.
            if(data.checked) {
                Glide.with(deleteFlag).load(R.drawable.valvozo_favorites_choose_selected).into(deleteFlag)
            }else{
                Glide.with(deleteFlag).load(R.drawable.valvozo_favorites_choose_normal).into(deleteFlag)
            }
            // A new listener is attached on each bind so it captures this row's ItemModel and
            // icon, not those of an earlier record.
            deleteFlag.setOnClickListener(FavoritesSelectListener(
                bundle,deleteFlag))
            bundle.findView<View>(R.id.valvozo_favorites_container).setOnClickListener(FavoritesOpenListener(bundle))
        }
    }

    override fun computeViewType(bundle: PositionedDataWrapper<FavoritesDto>): Int = R.layout.valvozo_layout_item_favorites_list

    private fun createTagSpan(type: String): TagSpan {
        val platform = PlatformUtils.findPlatform(type)
        return TagSpan(ActivityStackManager.getApplicationContext(),platform.iconRes)
    }

    /**
     * Flips data.checked in place and swaps only this row's icon, without telling the adapter that
     * anything changed.
     */
    class FavoritesSelectListener(private val bundle: ItemModel<FavoritesDto>,private val icon:ImageView): View.OnClickListener{
        override fun onClick(v: View?) {
            bundle.data.checked = !bundle.data.checked
            if(bundle.data.checked) {
                Glide.with(icon).load(R.drawable.valvozo_favorites_choose_selected).into(icon)
            }else{
                Glide.with(icon).load(R.drawable.valvozo_favorites_choose_normal).into(icon)
            }
        }

    }
    class FavoritesOpenListener(private val bundle: ItemModel<FavoritesDto>): View.OnClickListener{
        override fun onClick(v: View) {
            // Uses the same "1" test as bindItem, so rows drawn with the invalid layout only show
            // a toast when tapped.
            if(bundle.data.valid != "1") {
                ToastHelper.showToast("该商品链接已失效")
            }else{
                // Opens the detail route, passing the goods id as a string and the platform value
                // as extras.
                v.startFragment("/valvozo/module/fragment/main/home/content/detail"){
                    withString("id",bundle.data.goodsId.toString())
                    withString("platform",bundle.data.plat)
                }
            }
        }

    }
}
