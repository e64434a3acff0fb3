package com.valvozo.module.main.home.content.type

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.epoxy.view.EmptyLayoutModel_
import com.valvozo.epoxy.view.GoodItemView
import com.valvozo.epoxy.view.GoodItemViewModel_
import com.valvozo.model.Goods
import com.valvozo.util.startFragment

class GoodsListController : EpoxyController() {
    // Stays true until data is set for the first time, so a blank placeholder is shown instead of "no goods"
    private var isInitState = true

    var data: List<Goods> = ArrayList()
        set(value) {
            // Any assignment, even an empty list, ends the initial state, so the next build shows
            // the "no goods" layout.
            isInitState = false
            field = value
            // Mutating the list in place triggers no rebuild; only assigning a new list does.
            requestModelBuild()
        }

    override fun buildModels() {
        if (data.isEmpty()) {
            if (isInitState) {
                EmptyLayoutModel_()
                    .id("empty")
                    .text("")
                    .imageResource(0)
                    .backgroundResource(R.color.valvozo_background)
                    .addTo(this)
            } else {
                // Both empty layouts share the id "empty", so Epoxy updates one model in place
                // when switching between them.
                EmptyLayoutModel_()
                    .id("empty")
                    .textRes(R.string.NoGoods)
                    .imageResource(R.drawable.valvozo_goods_no_data)
                    .backgroundResource(R.color.valvozo_white)
                    .addTo(this)
            }
        } else {
            data.forEach {
                // Epoxy diffs items by goodsId, so ids should be unique within the list.
                GoodItemViewModel_()
                    .id(it.goodsId)
                    .commission(it.money)
                    .updateCommission(it.upMoney)
                    .title(it.title)
                    .image(it.imageUrl)
                    .originalPrice(it.price)
                    .couponAmount(it.couponAmount)
                    .platform(it.tbType)
                    .shopName(it.shopName)
                    .soldCount(it.saleNum)
                    .onClick(GoodsClickListener(it))
                    .addTo(this)
            }
        }
    }

    /**
     * Holds the Goods from the build that created the model, so a click opens that item.
     */
    private class GoodsClickListener(private val goods: Goods) : OnModelClickListener<GoodItemViewModel_, GoodItemView> {
        override fun onClick(model: GoodItemViewModel_?, parentView: GoodItemView, clickedView: View?, position: Int) {
            parentView.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                this.withString("id", goods.goodsId)
                this.withString("platform", goods.platform)
            }
        }
    }
}
