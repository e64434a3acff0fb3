/*
 * Turns a list of goods into Epoxy list models. Assigning `data` triggers a rebuild. `buildModels`
 * then shows one of three things: a blank placeholder before any data arrives, a "no goods" empty
 * state once an empty list is set, or one item model per goods entry. Each item's click listener
 * opens a detail fragment with that entry's id and platform.
 */
package com.valvozo.module.main.home.content.type

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.epoxy.view.EmptyLayoutModel
import com.valvozo.epoxy.view.GoodItemView
import com.valvozo.epoxy.view.GoodItemViewModel
import com.valvozo.model.Goods
import com.valvozo.util.startFragment

class GoodsListController : EpoxyController() {
    // Stays true until data is set for the first time, so a blank placeholder is shown instead of "no goods"
    private var isInitState = true

    /**
     * The setter clears the initial-state flag before storing and rebuilding, so even assigning an
     * empty list switches the view to the "no goods" state.
     */
    var data: List<Goods> = ArrayList()
        set(value) {
            isInitState = false
            field = value
            requestModelBuild()
        }

    override fun buildModels() {
        if (data.isEmpty()) {
            if (isInitState) {
                EmptyLayoutModel().apply {
                    id("empty")
                    setText("")
                    setImageResource(0)
                    setBackgroundResource(R.color.valvozo_background)
                }.addTo(this)
            } else {
                EmptyLayoutModel().apply {
                    // Both empty branches reuse the id "empty", so Epoxy treats the placeholder
                    // and the "no goods" view as the same model.
                    id("empty")
                    setTextRes(R.string.NoGoods)
                    setImageResource(R.drawable.valvozo_goods_no_data)
                    setBackgroundResource(R.color.valvozo_white)
                }.addTo(this)
            }
        } else {
            // Each model's id is `goodsId`, and Epoxy expects ids to be unique within a build, so
            // repeated `goodsId` values in `data` would clash.
            data.forEach {
                GoodItemViewModel()
                    .id(it.goodsId)
                    .setCommission(it.money)
                    .setUpdateCommission(it.upMoney)
                    .setTitle(it.title)
                    .setImage(it.imageUrl)
                    .setOriginalPrice(it.price)
                    .setCouponAmount(it.couponAmount)
                    .setPlatform(it.tbType)
                    .setShopName(it.shopName)
                    .setSoldCount(it.saleNum)
                    .setOnClickListener(GoodsClickListener(it))
                    .addTo(this)
            }
        }
    }

    /**
     * Holds the goods entry captured at build time, so the click uses that entry directly rather
     * than looking it up by `position`.
     */
    private class GoodsClickListener(private val goods: Goods) : OnModelClickListener<GoodItemViewModel, GoodItemView> {
        override fun onClick(model: GoodItemViewModel?, parentView: GoodItemView, clickedView: View?, position: Int) {
            parentView.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                this.withString("id", goods.goodsId)
                this.withString("platform", goods.platform)
            }
        }
    }
}
