/*
 * Builds a shopping index screen with Epoxy: a banner, paged icon grids, a platform tab row, a
 * sub-type selector, then one card per goods item. Each setter copies its input into the
 * controller's own lists or fields and requests a rebuild. buildModels then reads that state and
 * adds each section only when its condition holds. Tab clicks go the other way: they write the
 * chosen platform or type into the view model's LiveData and call reloadGoods, and fresh goods
 * come back later through setGoodsList.
 */
package com.valvozo.module.main.home.content.favourite

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.R
import com.valvozo.epoxy.PaddingDp
import com.valvozo.epoxy.view.GoodItemViewModel
import com.valvozo.epoxy.view.HorizontalGridRecyclerViewModel
import com.valvozo.epoxy.view.IconItemViewModel
import com.valvozo.epoxy.view.ItemClickListener
import com.valvozo.epoxy.view.ItemSelectListener
import com.valvozo.epoxy.view.PlatformTabViewModel
import com.valvozo.epoxy.view.ShoppingIndexTaoBaoTypeViewModel
import com.valvozo.epoxy.view.ViewPagerItemViewModel
import com.valvozo.epoxy.view.banner.BannerViewModel
import com.valvozo.epoxy.view.banner.ImageBannerItemViewModel
import com.valvozo.model.BannerData
import com.valvozo.model.Goods
import com.valvozo.model.HomeIcon
import com.valvozo.model.RankType
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.startFragment
import com.zx.common.utils.ExtensionsUtils

internal class ShoppingIndexController(
    private val viewModel: FavouriteViewModel
) : EpoxyController() {
    private val bannerList = mutableListOf<BannerData>()
    private val icons = mutableListOf<HomeIcon>()
    private val goods = mutableListOf<Goods>()
    /**
     * Stays null until setPlatform is called; while null, the platform tab row is not added.
     */
    private var platform: Platform2? = null
    private var tabBaoType: RankType? = null

    fun setBanner(data: List<BannerData>) {
        bannerList.clear()
        bannerList.addAll(data)
        requestModelBuild()
    }

    fun setPlatform(platform: Platform2?) {
        if (this.platform == platform) return
        this.platform = platform
        requestModelBuild()
    }

    fun setGoodsList(goods: List<Goods>) {
        this.goods.clear()
        this.goods.addAll(goods)
        requestModelBuild()
    }

    /**
     * Maps the current platform to a tab position; null or any other platform falls back to 0, the
     * same position as TB.
     */
    private val platformIndex: Int
        get() = when (platform) {
            Platform2.TB -> 0
            Platform2.JD -> 1
            Platform2.PDD -> 2
            else -> 0
        }

    fun setIcons(data: List<HomeIcon>) {
        icons.clear()
        icons.addAll(data)
        requestModelBuild()
    }

    /**
     * Inverse of platformIndex: any index other than 1 or 2 becomes TB. It writes only to the view
     * model, not to this controller's platform field, so the highlighted tab moves only once
     * setPlatform is called again. Clicking the tab that is already selected matches the LiveData
     * value and triggers no reload.
     */
    private fun setPlatFormIndex(index: Int) {
        val platform = when (index) {
            1 -> Platform2.JD
            2 -> Platform2.PDD
            else -> Platform2.TB
        }
        if (platform != viewModel.platformLiveData.value) {
            viewModel.platformLiveData.value = (platform)
            viewModel.reloadGoods()
        }
    }

    @Suppress("SpellCheckingInspection")
    object IconGroupBuilder : (List<HomeIcon>) -> HorizontalGridRecyclerViewModel {
        override fun invoke(icons: List<HomeIcon>): HorizontalGridRecyclerViewModel = buildIconGroup(icons)
        private fun buildIconGroup(icons: List<HomeIcon>): HorizontalGridRecyclerViewModel {
            return HorizontalGridRecyclerViewModel().apply {
                id("icon")
                spanSizeOverride(SingleSpanLookup)
                setBackgroundColor(Color.WHITE)
                setSpanCount(2)
                setModels(icons.map {
                    IconItemViewModel()
                        .setIdString(it.url)
                        .setImage(it.icon)
                        .setText(it.name)
                        .setUpdateWidth(ExtensionsUtils.getScreenWidth() / 5)
                        .setIconClickListener(OnModelClickListener { _, _, v, _ -> it.onClick(v) })
                        .setIconWidthPercent(it.weight?.toFloat() ?: 1f)
                })
                setOrientation(RecyclerView.HORIZONTAL)
            }
        }

        private object SingleSpanLookup : EpoxyModel.SpanSizeOverrideCallback {
            override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
                return 1
            }
        }
    }

    fun setTaoBaoType(tabBaoType: RankType?) {
        if (this.tabBaoType == tabBaoType) return
        this.tabBaoType = tabBaoType
        requestModelBuild()
    }

    override fun buildModels() {
        // The platform and type rows depend on this, so they stay hidden when there is no banner
        // and no icons, even if goods are present.
        val hasData = bannerList.isNotEmpty() || icons.isNotEmpty()
        // banner
        BannerViewModel().apply {
            id("banner")
            setBackgroundImageRes(R.drawable.white)
            setUpdateHeight(ExtensionsUtils.dp2pxApp(150))
            setDotsIndicatorSelectColor(Color.WHITE)
            setDotsIndicatorUnselectedColor(Color.parseColor("#aaffffff"))
            setBannerAutoTurning(true)
            // Each banner item uses its image string as its Epoxy id. The whole banner is added
            // only when the list is non-empty.
            setBannerData(bannerList.map {
                ImageBannerItemViewModel().apply {
                    id(it.img)
                    setBannerData(it)
                }
            }).addIf({ bannerList.isNotEmpty() }, this@ShoppingIndexController)
        }

        // 首页快捷icon
        ViewPagerItemViewModel().apply {
            paddingDp(PaddingDp(start = 0, top = 4, end = 0, bottom = 4))
            id("iconPager")
            backgroundResource(R.color.valvozo_white)
            // Splits icons into pages of at most ten, one grid per page. For example, 23 icons
            // give pages of 10, 10 and 3.
            models(icons.asSequence().chunked(10).map(IconGroupBuilder).toList())
        }.addIf({ icons.isNotEmpty() }, this)

        // 三方平台选择
        PlatformTabViewModel().apply {
            setIdText("platformTab")
            setTextBackgroundRes(R.drawable.valvozo_shape_home_platform_tab_bg_unselected)
            setSelectedTextBackgroundRes(R.drawable.valvozo_shape_home_platform_tab_bg_selected)
            setFirstText(R.string.taobao)
            setSecondText(R.string.jingdong)
            setThirdText(R.string.pinduoduo)
            // The row is added only when platform is non-null and hasData is true.
            setCurrentIndex(platformIndex)
            setTextColorRes(R.color.valvozo_text_black)
            setSelectedTextColorRes(R.color.valvozo_white)
            setIndicatorRes(R.drawable.valvozo_title_sanjiao)
            setSelectedLeftDrawableRes(R.drawable.valvozo_hot_icon)
            setTabClickListener(object : ItemClickListener {
                override fun onItemClick(v: View, index: Int) {
                    setPlatFormIndex(index)
                }
            })
        }.addIf({ platform != null && hasData }, this)

        // 淘宝小分类选择
        ShoppingIndexTaoBaoTypeViewModel().apply {
            idChars("taoBaoType")
            setTabClickListener(object : ItemSelectListener {
                override fun onItemSelected(v: View, taoBaoType: RankType) {
                    // Same guard as setPlatFormIndex: reselecting the current type does not reload
                    // goods.
                    if (viewModel.taoBaoTypeLiveData.value != taoBaoType) {
                        viewModel.taoBaoTypeLiveData.value = (taoBaoType)
                        viewModel.reloadGoods()
                    }
                }
            })
            // The selector is added only when PlatformUtils lists the platform, the type is
            // non-null and hasData is true.
            setCurrentTaoBaoType(tabBaoType)
        }.addIf({ PlatformUtils.isListedPlatform(platform) && tabBaoType != null && hasData }, this)

        goods.forEach {
            GoodItemViewModel().apply {
                // Goods id is the Epoxy model id, so diffing between rebuilds follows it.
                setId(it.goodsId)
                setCommission(it.money)
                setUpdateCommission(it.upMoney)
                setTitle(it.title)
                setImage(it.imageUrl)
                setOriginalPrice(it.price)
                setCouponAmount(it.couponAmount)
                setPlatform(it.tbType)
                setShopName(it.shopName)
                setSoldCount(it.saleNum)
                // The click opens the detail route with goodsId and the item's platform string,
                // while the card itself displays tbType.
                setOnClickListener(OnModelClickListener { _, parentView, _, _ ->
                    parentView.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                        withString("id", it.goodsId)
                        withString("platform", it.platform)
                    }
                })
            }.addTo(this)
        }
    }
}
