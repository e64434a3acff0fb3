/*
 * Shows one product's detail page: it reads the routed platform, id and isFromJump arguments,
 * hands them to DetailViewModel in onCreate, binds views and observers in onViewCreated, and
 * starts loadDetail in onActivityCreated. Each loaded GoodsDetail is rendered by bindDetail.
 * bindDetail works out the after-coupon price, cash-back and savings figures from string amounts,
 * using one shared NumberFormat. Detail images are downloaded in the background and then given to
 * a section adapter that is created once per fragment instance. Buttons are wired to small
 * listener classes that call back into the fragment. The buy, coupon and coupon-area clicks all go
 * through jumpToPlatformPage, which picks a platform-specific opener.
 */
package com.valvozo.module.main.home.content.detail

import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.request.RequestOptions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.valvozo.R
import com.valvozo.bridge.jd.JdShopHelper
import com.valvozo.bridge.pdd.authorizeTaobao
import com.valvozo.bridge.taobao.TaobaoAuthHelper.openGoodsDetailAsync
import com.valvozo.model.GoodsDetail
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.attachLoading
import com.valvozo.module.base.attachToast
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils.findPlatform
import com.valvozo.util.ImmersionBarHelper
import com.valvozo.util.glideManager
import com.valvozo.util.hideLoading
import com.valvozo.util.showErrorDialog
import com.valvozo.util.showLoading
import com.valvozo.view.span.TagSpan
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils.dp2pxDefaultContext
import com.zx.common.utils.getColor
import com.zx.common.utils.ExtensionsUtils.getStatusBarHeight
import com.zx.common.utils.launchMain
import com.zx.common.utils.observe
import com.valvozo.fans.GoodsImageItem
import com.valvozo.module.main.HomeFragment
import com.valvozo.util.startFragment
import com.welmetro.recycler.DataWrapper
import com.welmetro.recycler.Section
import com.welmetro.recycler.SectionContract
import com.zx.common.base.ActivityBase
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.CoroutineUtils
import kotlinx.coroutines.CoroutineScope
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 商品详情
 */
@Route(
    path = "/valvozo/module/fragment/main/home/content/detail",
    name = "商品详情页面"
)
class GoodsDetailFragment : BaseFragment() {

    private lateinit var refresh: SmartRefreshLayout
    private lateinit var recycler: RecyclerView
    private lateinit var imageView: ImageView
    private lateinit var toolBar: Toolbar
    private lateinit var tvPrice: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvSalesNum: TextView
    private lateinit var tvOrderCashBack: TextView
    private lateinit var tvCommission: TextView
    private lateinit var tvSubsidy: TextView
    private lateinit var tvMaxCashBack: TextView
    private lateinit var tvUpdateVip: TextView
    private lateinit var tvCouponName: TextView
    private lateinit var tvCouponUseCondition: TextView
    private lateinit var btnGetCoupon: Button
    private lateinit var layoutCoupon: ConstraintLayout
    private lateinit var imageStoreIcon: ImageView
    private lateinit var tvStoreName: TextView
    private lateinit var layoutDetailDescriptionTitle: LinearLayout
    private lateinit var layoutExpand: LinearLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var btnHomePage: Button
    private lateinit var btnCollect: Button
    private lateinit var btnShare: Button
    private lateinit var btnBuy: Button
    private lateinit var layoutBottom: ConstraintLayout
    private lateinit var viewDivider: View
    private lateinit var imageExpand: ImageView
    private lateinit var tvExpand: TextView
    private lateinit var layoutContainer: View
    private lateinit var tvTitle: TextView

    init {
        registerInterceptFactory(PddLoginGate.instance)
    }

    /**
     * Filled from the route argument of the same name; pushArgsToViewModel turns null into an
     * empty string, and findPlatform later maps the string to a Platform2 value.
     */
    @Keep
    @Autowired(name = "platform", desc = "商品所属平台（tb/tm/pdd/jd）")
    @JvmField
    var platform: String? = ""

    /**
     * Product id used for loading, sharing and every platform jump; null becomes an empty string
     * before it reaches the view model.
     */
    @Keep
    @Autowired(name = "id", desc = "商品id")
    @JvmField
    var id: String? = ""

    /**
     * 是否通过搜索得到的商品id，默认false
     */
    @Keep
    @Autowired(name = "isFromJump", desc = "是否通过搜索得到的商品id，默认false")
    @JvmField
    var isFromJump: Boolean? = false

    /**
     * 原价或优惠价,界面显示使用，仅取得整数和小数点后两位
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        // Grouping is off, so 12345.6 prints as 12345.6 with no separators; HALF_DOWN with two
        // fraction digits turns 0.125 into 0.12, where HALF_UP would give 0.13. The separator
        // follows the default locale, and bindDetail parses formatted amounts back with this same
        // instance, so the round trip stays consistent.
        isGroupingUsed = false
        roundingMode = RoundingMode.HALF_DOWN
        maximumFractionDigits = 2
    }

    /**
     * viewModels returns a Lazy; the model is created on first access through viewModelInstance,
     * which first happens in onCreate.
     */
    private val viewModel = viewModels<DetailViewModel>()

    /**
     * Lazily builds the image section from AdapterFactory; because it lives on the fragment rather
     * than on the view, the same section is reattached when the view is recreated.
     */
    private val adapterLazy = lazy(AdapterFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments reach the view model here, before any view exists, so loadDetail in
        // onActivityCreated already has the id and platform.
        pushArgsToViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_goods_detail, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run first, because observeViewModel sets listeners on the lateinit views
        // that bindViews assigns.
        bindViews(view)
        observeViewModel()
        attachToast(viewModelInstance)
        attachLoading(viewModelInstance)
        setupImmersionBar()
    }

    /**
     * Null arguments become an empty string and false, so the view model never receives null here.
     */
    private fun pushArgsToViewModel() {
        viewModelInstance.id = id ?: ""
        viewModelInstance.platform = platform ?: ""
        viewModelInstance.setFromJump(isFromJump ?: false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the view model already holds a detail, no loading dialog is shown, though
        // loadDetail still runs again.
        if (shouldShowLoading()) showLoading()
        viewModelInstance.loadDetail()
    }

    private fun observeViewModel() {
        // Every emission, null included, hides the loading dialog and stops the pull-to-refresh
        // spinner, so both end whether or not the load produced a detail; only a non-null detail
        // is rendered.
        viewModelInstance.detailLiveData.observe(viewLifecycleOwner) {
            hideLoading()
            refresh.finishRefresh()
            if (it != null) {
                bindDetail(it)
            }
        }
        viewModelInstance.collectLiveData.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            btnCollect.isSelected = it
        }
        viewModelInstance.messageLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // The dialog's retry action shows loading again and repeats loadDetail.
                showErrorDialog(it) {
                    showLoading()
                    viewModelInstance.loadDetail()
                }
            }
        }
        btnHomePage.setOnClickListener(HomePageClickListener(this))
        btnShare.setOnClickListener(ShareClickListener(this))
        btnGetCoupon.setOnClickListener(CouponClickListener(this))
        layoutCoupon.setOnClickListener(CouponLayoutClickListener(this))
        btnBuy.setOnClickListener(BuyClickListener(this))
        btnCollect.setOnClickListener(CollectClickListener(this))
        layoutExpand.setOnClickListener(ExpandClickListener(this))
        // Pull-to-refresh reloads without a loading dialog; the detail observer ends the spinner.
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                viewModelInstance.loadDetail()
            }
        })
    }

    /**
     * 跳转到三方平台购买
     */
    private fun jumpToPlatformPage() {
        // The jump is allowed when either a coupon URL exists or an id is set, but every branch
        // below passes only the id.
        val detail = viewModelInstance.detail
        if ((!detail?.couponUrl.isNullOrEmpty()) || (!viewModelInstance.id
                .isNullOrEmpty())
        ) {
            // findPlatform maps the routed platform string; TB and TM share one opener.
            when (findPlatform(viewModelInstance.platform)) {
                Platform2.TB, Platform2.TM -> {
                    // hideLoading runs only after openGoodsDetailAsync returns, since that call
                    // suspends inside launchMain.
                    launchMain {
                        showLoading()
                        openGoodsDetailAsync(viewModelInstance.id)
                        hideLoading()
                    }

                }
                Platform2.JD -> {
                    JdShopHelper.jumpToJdApp(viewModelInstance.id)
                }
                // PDD goes through authorizeTaobao with the id, wrapped in the same show-then-hide
                // loading pattern.
                Platform2.PDD -> {
                    launchMain {
                        showLoading()
                        authorizeTaobao(viewModelInstance.id)
                        hideLoading()
                    }
                }
                else -> {
                    showToast("无法识别的商品")
                    hideLoading()
                }
            }
        } else {
            showToast("商品优惠券已失效")
        }
    }

    private val viewModelInstance
        get() = viewModel.value

    /** 只在还没有详情时显示加载框（重建页面时视图模型已有详情） */
    private fun shouldShowLoading(): Boolean = viewModelInstance.detail == null

    private fun bindViews(view: View) {
        refresh = view.findViewById(R.id.refresh)
        imageView = view.findViewById(R.id.image)
        toolBar = view.findViewById(R.id.toolBar)
        // Pushes the toolbar down by the status bar height, because setupImmersionBar makes the
        // status bar transparent.
        toolBar.layoutParams = toolBar.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
        }
        tvPrice = view.findViewById(R.id.tvPrice)
        tvOriginalPrice = view.findViewById(R.id.tvOriginalPrice)
        tvSalesNum = view.findViewById(R.id.tvSalesNum)
        tvOrderCashBack = view.findViewById(R.id.tvOrderCashBack)
        tvCommission = view.findViewById(R.id.tvCommission)
        tvSubsidy = view.findViewById(R.id.tvSubsidy)
        tvMaxCashBack = view.findViewById(R.id.tvMaxCashBack)
        tvUpdateVip = view.findViewById(R.id.tvUpdateVIP)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvCouponName = view.findViewById(R.id.tvCouponName)
        tvCouponUseCondition = view.findViewById(R.id.tvCouponUseCondition)
        btnGetCoupon = view.findViewById(R.id.btnGetCoupon)
        layoutCoupon = view.findViewById(R.id.layoutCoupon)
        imageStoreIcon = view.findViewById(R.id.imageStoreIcon)
        tvStoreName = view.findViewById(R.id.tvStoreName)
        layoutDetailDescriptionTitle = view.findViewById(R.id.layoutDetailDescriptionTitle)
        recycler = view.findViewById(R.id.recycler)
        layoutExpand = view.findViewById(R.id.layoutExpand)
        scrollView = view.findViewById(R.id.scrollView)
        btnHomePage = view.findViewById(R.id.btnHomePage)
        btnCollect = view.findViewById(R.id.btnCollect)
        btnShare = view.findViewById(R.id.btnShare)
        btnBuy = view.findViewById(R.id.btnBuy)
        layoutBottom = view.findViewById(R.id.layoutBottom)
        viewDivider = view.findViewById(R.id.viewDivider)
        imageExpand = view.findViewById(R.id.imageExpand)
        tvExpand = view.findViewById(R.id.tvExpand)
        layoutContainer = view.findViewById(R.id.layoutContainer)
        // Nested scrolling is off so the image list moves with the outer NestedScrollView instead
        // of scrolling on its own.
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = adapterInstance.adapter
        recycler.isNestedScrollingEnabled = false
        setupRefresh()
    }

    private fun setupRefresh() {
        // Only pull-to-refresh is used; load-more is disabled because the page shows a single
        // detail.
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMore(false)
    }

    private fun bindDetail(it: GoodsDetail) {
        // These containers are made visible here, on the first detail that reaches bindDetail.
        layoutBottom.isVisible = true
        layoutContainer.isVisible = true
        scrollView.isVisible = true
        // Three leading spaces reserve room for the platform tag: the TagSpan covers only index 0
        // to 1, the first space, so no title character is covered.
        val text = SpannableStringBuilder("   ${it.title}")
        // The tag platform comes from the view model's stored detail rather than the parameter;
        // with no tbType the spaces stay plain.
        viewModelInstance.detail?.tbType?.let { platform ->
            text.setSpan(
                TagSpan(
                    ActivityStackManager.getApplicationContext(),
                    findPlatform(platform).iconRes
                ),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTitle.text = text
        tvStoreName.text = it.shopName
        // The currency sign and the suffix are sized to 13dp, while the number keeps the
        // TextView's own size.
        val priceSymbol = SpannableStringBuilder("¥").apply {
            setSpan(
                AbsoluteSizeSpan(dp2pxDefaultContext(13f)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Example: price 39.9 and coupon 10 give 29.9; a missing coupon counts as 0, so the full
        // price shows.
        val finalPrice = SpannableStringBuilder(
            subtractPrices(
                it.price,
                it.couponAmount
            )
        )

        val afterCoupon =
            SpannableStringBuilder("券后").apply {
                setSpan(
                    AbsoluteSizeSpan(dp2pxDefaultContext(13f)),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        // append changes priceSymbol and returns it, giving one spannable such as ¥29.9券后.
        tvPrice.text = priceSymbol.append(finalPrice.append(afterCoupon))
        tvOriginalPrice.text = "原价¥${format(it.price)}"
        // OR keeps the existing paint flags while adding strike-through.
        tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvSalesNum.text = "销量  ${it.saleNum}"
        // The coupon is formatted and then parsed back, so amounts that round to zero, such as
        // 0.001, count as no coupon and the block's visibility is not changed.
        if (it.couponAmount != null && (numberFormat.parse(format(it.couponAmount))?.toDouble() ?: 0.0) > 0) {
            layoutCoupon.visibility = View.VISIBLE
            val couponAmount = format(it.couponAmount)
            // The amount is drawn at 40dp; the appended suffix lies outside the span and keeps the
            // default size.
            tvCouponName.text = SpannableStringBuilder(couponAmount).apply {
                setSpan(
                    AbsoluteSizeSpan(dp2pxDefaultContext(40f)),
                    0,
                    couponAmount.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.append("元优惠券")
            // Dates are shown only when both ends exist; otherwise a fixed shop-activity text
            // appears.
            if (it.couponEndTime != null && it.couponStartTime != null) {
                val sdf =
                    SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                val startTime = sdf.format(it.couponStartTime!!)
                val endTime =
                    sdf.format(it.couponEndTime!!)
                tvCouponUseCondition.text =
                    "使用时间：${startTime}-${endTime}"
            } else {
                tvCouponUseCondition.text =
                    "使用时间：${"店铺活动期间使用"}"
            }
        }
        // Fallback that shows the platform's detail icon, used only when there is no shop logo.
        fun setStoreIcon() {
            imageStoreIcon.setImageResource(
                findPlatform(viewModelInstance.platform).getDetailsRes()
            )
        }
        val shopPicUrl = it.shopLogo
        // Elvis binds tighter than comparison, so this reads (length ?: 0) > 0: a null or empty
        // logo URL falls back to the platform icon.
        if (shopPicUrl?.length ?: 0 > 0) {
            glideManager.load(shopPicUrl).into(imageStoreIcon)
        } else {
            setStoreIcon()
        }
        // The order cash-back and the estimated commission both show the same money field.
        tvOrderCashBack.text = "下单返 ¥${format(it.money)}"
        tvCommission.text = "预估赚 ¥${format(it.money)}"
        tvSubsidy.text = "平台补贴\n¥${format(it.subsidy)}"
        val textMax = "最高返"
        val maxNum = SpannableStringBuilder(textMax).apply {
            append(SpannableStringBuilder("¥${format(it.maxMoney)}").apply {
                setSpan(
                    ForegroundColorSpan(getColor(R.color.valvozo_red)),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            })
        }
        tvMaxCashBack.text = maxNum
        // Without a main picture URL the image view is left as it is.
        val url = it.tbGoodsPic
        if (url != null) glideManager.load(url)
            .apply(RequestOptions.centerCropTransform())
            .into(imageView)

        // Preloading runs as its own launched task, so bindDetail returns at once; the list is
        // filled when the downloads finish.
        it.images?.let { list ->
            launchMain(ImagesPreloadTask(list, this))
        }
        // Share shows money plus subsidy, and buy adds the coupon amount as well: coupon 10, money
        // 2.5 and subsidy null give 2.5 for share and 12.5 for buy.
        btnShare.text = "分享\n赚¥${
            sumPrices(
                it.money,
                it.subsidy
            )
        }"
        btnBuy.text = "购买\n省¥${
            sumPrices(
                it.couponAmount,
                it.money,
                it.subsidy
            )
        }"
    }

    /**
     * 各项金额相加，空值或无法解析的按 0 计，结果保留两位小数
     */
    private fun sumPrices(vararg price: String?): String {
        // Each value is parsed on its own, so one bad entry only zeroes itself: (5, null, abc)
        // sums to 5.0 and prints 5.
        val prices = mutableListOf<Double>()
        price.forEach {
            prices.add(runCatching { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }.getOrDefault(0.0))
        }
        val sum = prices.sum()
        return numberFormat.format(sum)
    }

    /**
     * 格式化金额，空值或无法解析时返回 "0"
     */
    private fun format(value: String?): String {
        if (value.isNullOrEmpty()) return "0"
        // Example: 3.456 prints as 3.46, 2.50 as 2.5, and abc as 0.
        return runCatching { numberFormat.format(value.toDouble()) }.getOrDefault("0")
    }

    // 结果显示数据类，不会用于计算
    private fun subtractPrices(price1: String?, price2: String?): String {
        // The result is not clamped: a coupon of 50 on a price of 39.9 prints -10.1.
        val price = runCatching { (if (price1.isNullOrEmpty()) 0.0 else price1.toDouble()) }
            .getOrDefault(0.0)
        val coupon = runCatching { (if (price2.isNullOrEmpty()) 0.0 else price2.toDouble()) }
            .getOrDefault(0.0)
        val finalPrice = price - coupon
        return numberFormat.format(finalPrice)
    }

    // 状态栏样式
    private fun setupImmersionBar() {
        // Transparent status bar with light icons over the header, white navigation bar with dark
        // icons; init applies the chain.
        ImmersionBarHelper.immersionBarFor(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.valvozo_white, 1.0f)
            .navigationBarDarkIcon(true, 1.0f)
            .init()
    }

    /**
     * First access, in bindViews, creates the section through adapterLazy.
     */
    private val adapterInstance
        get() = adapterLazy.value

    /** 返回首页：切到首页标签，回到主页面 */
    private class HomePageClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // The switch to tab index 0 is posted before any navigation, even when the host is not
            // an ActivityBase.
            AppEventHub.get().with("event_tab_change", Int::class.javaObjectType).post(0)
            val activity = fragment.activity as? ActivityBase ?: return
            // If HomeFragment is in this activity's stack, pop back to it; otherwise the activity
            // is finished.
            if (activity.findFragment(HomeFragment::class.java) != null) {
                activity.popTo(HomeFragment::class.java, false)
            } else {
                activity.finish()
            }
        }
    }

    /** 分享商品页 */
    private class ShareClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Passes the view model's id and platform to the share page as route arguments.
            fragment.startFragment("/valvozo/module/fragment/main/home/activity/share/goods") {
                withString("goodsId", fragment.viewModelInstance.id)
                withString("platform", fragment.viewModelInstance.platform)
            }
        }
    }

    /** 领券：到平台领券购买 */
    private class CouponClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        /**
         * The coupon button, the coupon area and the buy button all share jumpToPlatformPage.
         */
        override fun onClick(v: View) = fragment.jumpToPlatformPage()
    }

    private class CouponLayoutClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        override fun onClick(v: View) = fragment.jumpToPlatformPage()
    }

    private class BuyClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        override fun onClick(v: View) = fragment.jumpToPlatformPage()
    }

    private class CollectClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        /**
         * The toggle is left to the view model; the button's selected state follows
         * collectLiveData, and null values are ignored there.
         */
        override fun onClick(v: View) = fragment.viewModelInstance.collect()
    }

    /** 展开或收起商品详情图片 */
    private class ExpandClickListener(private val fragment: GoodsDetailFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // The new state is the opposite of the list's current visibility; the arrow turns 180
            // degrees when the list is expanded.
            val expand = !fragment.recycler.isVisible
            fragment.recycler.isVisible = expand
            fragment.tvExpand.text = if (expand) "收起" else "展开"
            fragment.imageExpand.rotation = if (expand) 180f else 0f
        }
    }

    /** 详情图片列表的适配器 */
    private object AdapterFactory : () -> SectionContract<*> {
        /**
         * Starts empty; items arrive only from ImagesPreloadTask.
         */
        override fun invoke(): SectionContract<*> = Section.createEmpty()
    }

    /** 后台预先下载详情图片，完成后交给列表显示 */
    private class ImagesPreloadTask(
        private val images: List<String>,
        private val fragment: GoodsDetailFragment
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Each download is wrapped on its own, so a failed image is skipped and the rest still
            // load; the blocking get runs inside runOnBackground.
            CoroutineUtils.runOnBackground {
                images.forEach { url -> runCatching { glideManager.downloadOnly().load(url).submit().get() } }
            }
            // After the background block returns, every URL, including any whose download failed,
            // is wrapped as a GoodsImageItem row and the section is refreshed.
            fragment.adapterInstance.setItems(DataWrapper.wrapList(GoodsImageItem(), images)).refresh()
        }
    }
}
