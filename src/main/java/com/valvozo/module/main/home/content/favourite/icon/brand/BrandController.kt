/*
 * Builds an Epoxy list with an optional auto-turning image banner on top, followed by one card per
 * goods item. setBanner and setGoods each replace their own backing list and request a rebuild,
 * and buildModels reads only those two lists. Clicking a card opens the detail fragment with that
 * item's id and platform.
 */
package com.valvozo.module.main.home.content.favourite.icon.brand

import android.graphics.Color
import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.epoxy.view.GoodItemView
import com.valvozo.epoxy.view.GoodItemViewModel
import com.valvozo.epoxy.view.banner.BannerViewModel
import com.valvozo.epoxy.view.banner.ImageBannerItemViewModel
import com.valvozo.model.BannerData
import com.valvozo.model.Goods
import com.valvozo.util.startFragment
import com.zx.common.utils.dp2pxApp

class BrandController : EpoxyController() {

    /**
     * Copies owned by the controller. Because addAll copies the elements, later changes to a
     * caller's list do not alter the shown models until the next set call.
     */
    private val banners = ArrayList<BannerData>()
    private val goods = ArrayList<Goods>()

    /**
     * Clearing first means a repeated call replaces the banners rather than appending to them. An
     * empty list removes the banner on the next build.
     */
    fun setBanner(list: List<BannerData>) {
        banners.clear()
        banners.addAll(list)
        requestModelBuild()
    }

    fun setGoods(list: List<Goods>) {
        goods.clear()
        goods.addAll(list)
        requestModelBuild()
    }

    override fun buildModels() {
        // With no banner data, no banner model is added at all, so the goods cards start at the
        // top of the list.
        if (banners.isNotEmpty()) {
            BannerViewModel()
                .id("banner")
                .setBackgroundImageRes(R.drawable.valvozo_shape_home_arc_bg)
                .setUpdateHeight(dp2pxApp(150))
                .setDotsIndicatorSelectColor(Color.WHITE)
                .setDotsIndicatorUnselectedColor(Color.parseColor("#aaffffff"))
                .setBannerAutoTurning(true)
                .setBannerData(
                    banners.map {
                        // Each slide's id comes from its image value, so two banners with the same
                        // image get the same id.
                        ImageBannerItemViewModel()
                            .id(it.img)
                            .setBannerData(it)
                    }
                )
                .addTo(this)
        }

        for (x in goods) {
            // Keying each model by goodsId lets Epoxy match items across rebuilds when the goods
            // list is replaced.
            GoodItemViewModel()
                .id(x.goodsId)
                .setCommission(x.money)
                .setUpdateCommission(x.upMoney)
                .setTitle(x.title)
                .setImage(x.imageUrl)
                .setOriginalPrice(x.price)
                .setCouponAmount(x.couponAmount)
                .setPlatform(x.tbType)
                .setShopName(x.shopName)
                .setSoldCount(x.saleNum)
                .setOnClickListener(GoodItemClickListener(x))
                .addTo(this)
        }
    }

    private class GoodItemClickListener(private val goods: Goods) :
        OnModelClickListener<GoodItemViewModel, GoodItemView> {
        override fun onClick(
            model: GoodItemViewModel,
            parentView: GoodItemView,
            clickedView: View,
            position: Int
        ) {
            // The id and platform are taken from the item captured when the model was built, not
            // read from the clicked model.
            parentView.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                withString("id", goods.goodsId)
                withString("platform", goods.platform)
            }
        }

    }
}
