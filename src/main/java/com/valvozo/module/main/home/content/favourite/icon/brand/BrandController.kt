package com.valvozo.module.main.home.content.favourite.icon.brand

import android.graphics.Color
import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.epoxy.view.GoodItemView
import com.valvozo.epoxy.view.GoodItemViewModel_
import com.valvozo.epoxy.view.banner.BannerViewModel
import com.valvozo.epoxy.view.banner.ImageBannerItemViewModel
import com.valvozo.model.BannerData
import com.valvozo.model.Goods
import com.valvozo.util.startFragment
import com.zx.common.utils.dp2pxApp

/**
 * Holds the banners and goods of the brand page, rebuilding its Epoxy models whenever either list
 * is replaced.
 */
class BrandController : EpoxyController() {

    private val banners = ArrayList<BannerData>()
    private val goods = ArrayList<Goods>()

    /**
     * Copies the list in, so later changes to the caller's list do not reach the models until the
     * next call.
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
        // With no banners the banner row is left out entirely.
        if (banners.isNotEmpty()) {
            BannerViewModel()
                .setCharSequence("banner")
                .setBackgroundImageRes(R.drawable.valvozo_shape_home_arc_bg)
                .setUpdateHeight(dp2pxApp(150))
                .setDotsIndicatorSelectColor(Color.WHITE)
                .setDotsIndicatorUnselectedColor(Color.parseColor("#aaffffff"))
                .setBannerAutoTurning(true)
                .setBannerData(
                    banners.map {
                        // Each banner item is keyed by its image URL.
                        ImageBannerItemViewModel()
                            .setCharSequence(it.img)
                            .setBannerData(it)
                    }
                )
                .addTo(this)
        }

        // The model id is goodsId, so two goods sharing an id give duplicate model ids, which
        // Epoxy rejects.
        for (x in goods) {
            GoodItemViewModel_()
                .id(x.goodsId)
                .commission(x.money)
                .updateCommission(x.upMoney)
                .title(x.title)
                .image(x.imageUrl)
                .originalPrice(x.price)
                .couponAmount(x.couponAmount)
                .platform(x.tbType)
                .shopName(x.shopName)
                .soldCount(x.saleNum)
                .onClick(GoodItemClickListener(x))
                .addTo(this)
        }
    }

    /**
     * Keeps the goods it was built for, so a click opens the detail page for that item.
     */
    private class GoodItemClickListener(private val goods: Goods) :
        OnModelClickListener<GoodItemViewModel_, GoodItemView> {
        override fun onClick(
            model: GoodItemViewModel_,
            parentView: GoodItemView,
            clickedView: View,
            position: Int
        ) {
            parentView.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                withString("id", goods.goodsId)
                withString("platform", goods.platform)
            }
        }

    }
}
