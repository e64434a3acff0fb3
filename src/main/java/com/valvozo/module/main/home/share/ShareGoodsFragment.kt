/*
 * Shows a share screen for one product and drives it through two fragment-scoped view models.
 * Routed arguments seed both models in onCreate, and the product detail is requested once the
 * activity is created. Each detail emission is handed to ShareViewModel, which is then
 * initialised; its LiveData streams reveal and fill the image strip, comment, recommendation and
 * share sections. Clicks on options, save and share buttons are forwarded to ShareViewModel.
 * Clipboard copying, the WeChat hand-off dialog and the image browser are handled here directly.
 */
package com.valvozo.module.main.home.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.LoginFallbackInterceptor
import com.valvozo.module.base.attachToBaseViewModel
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.module.common.Platform2
import com.valvozo.module.main.home.content.detail.DetailViewModel
import com.valvozo.util.showSimpleDialog
import com.valvozo.util.startFragment
import com.valvozo.view.title.LeftBackCenterTextTitleView
import com.welmetro.recycler.Section
import com.zx.common.browser.indicator.IndicatorConfig
import com.zx.common.browser.ImageBrowser
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getDrawable

/**
 * Routed fragment whose injected arguments select the product to share and pre-fill the share
 * state.
 */
@Route(name = "商品分享页面", path = "/valvozo/module/fragment/main/home/activity/share/goods")
class ShareGoodsFragment : BaseFragment() {
    init {
        // Registered in the initializer, so both interceptors are in place before any lifecycle
        // callback of this instance runs.
        registerInterceptFactory(
            LoginFallbackInterceptor,
            ShareGoodsHandler
        )
    }

    /**
     * Product id; a null value becomes an empty string when copied into the detail model in
     * onCreate.
     */
    @Keep
    @Autowired(desc = "分享商品id，必填", name = "goodsId")
    @JvmField
    var goodsId: String? = null

    /**
     * Starts as the TB platform value; if it is null by onCreate, the literal "tb" is used
     * instead.
     */
    @Keep
    @Autowired(desc = "分享商品平台(tb/pdd/jd)，必填", name = "platform")
    @JvmField
    var platform: String? = Platform2.TB.value

    /**
     * Copied unchanged into ShareViewModel.selectedIndexList, so a null here leaves that list
     * null.
     */
    @Keep
    @Autowired(desc = "分享图片列表，不提供外部使用，不填", name = "images")
    @JvmField
    var images: ArrayList<String>? = null

    /**
     * Seeds ShareViewModel.cachedShareText before any detail has loaded.
     */
    @Keep
    @Autowired(desc = "分享推荐语，可选", name = "recommend")
    @JvmField
    var recommendText: String? = null

    /**
     * All view fields are bound in onViewCreated; touching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: LeftBackCenterTextTitleView
    private lateinit var tvCopyRecommendReason: View
    private lateinit var layoutIntroduce: View
    private lateinit var layoutCopyCommend: View
    private lateinit var tvRecommendText: TextView
    private lateinit var tvCopyCommend: TextView
    private lateinit var tvCommendText: EditText
    private lateinit var tvSelectedCount: TextView
    private lateinit var recycler: RecyclerView
    private lateinit var layoutShare: View
    private lateinit var layoutRecommend: View
    private lateinit var layoutGoodsImage: View
    private lateinit var layoutComment: View
    private lateinit var tvShareToFriend: View
    private lateinit var tvShareToPyq: View
    private lateinit var tvSaveImages: View
    private lateinit var cbFirst: TextView
    private lateinit var cbSecond: TextView
    private lateinit var cbThird: TextView

    /**
     * Page opened in the web fragment when the introduction row is tapped.
     */
    private val shareUrl = "https://share-intro.example/intro"

    /**
     * Both models are scoped to this fragment, so they survive view recreation but not the
     * fragment itself.
     */
    private val shareViewModel: ShareViewModel by viewModels()
    private val goodsViewModel: DetailViewModel by viewModels()

    /**
     * Created on first use in onViewCreated; its inner adapter is what the RecyclerView actually
     * receives.
     */
    private val adapter by lazy { Section.createEmpty() }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so the white immersion style is re-applied as this screen
        // goes away.
        setImmersionWhite()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets platform and id before onActivityCreated calls loadDetail, so the load never sees
        // null values.
        goodsViewModel.platform = platform ?: "tb"
        goodsViewModel.id = goodsId ?: ""
        shareViewModel.selectedIndexList = images
        shareViewModel.cachedShareText = recommendText
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded; the layout is inflated unattached because the fragment
        // manager adds it to the container.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_goods_share, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the detail observer is already registered when loading
        // starts.
        goodsViewModel.loadDetail()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.layoutTitle)
        tvCopyRecommendReason = view.findViewById(R.id.tvCopyRecommendText)
        layoutIntroduce = view.findViewById(R.id.layoutIntroduce)
        layoutCopyCommend = view.findViewById(R.id.layoutCopyCommend)
        tvRecommendText = view.findViewById(R.id.tvRecommendText)
        tvCopyCommend = view.findViewById(R.id.tvCopyCommend)
        tvCommendText = view.findViewById(R.id.tvCommentText)
        tvSelectedCount = view.findViewById(R.id.tvSelectedCount)
        recycler = view.findViewById(R.id.recycler)
        layoutShare = view.findViewById(R.id.layoutShare)
        layoutRecommend = view.findViewById(R.id.layoutRecommend)
        layoutGoodsImage = view.findViewById(R.id.layoutGoodsImage)
        layoutComment = view.findViewById(R.id.layoutComment)
        tvShareToFriend = view.findViewById(R.id.tvShareToFriend)
        tvShareToPyq = view.findViewById(R.id.tvShareToPyq)
        tvSaveImages = view.findViewById(R.id.tvSaveImages)
        cbFirst = view.findViewById(R.id.cbFirst)
        cbSecond = view.findViewById(R.id.cbSecond)
        cbThird = view.findViewById(R.id.cbThird)

        recycler.adapter = adapter.adapter
        // Turns off nested scrolling for the horizontal image strip.
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Uses the 6-sized divider drawable when it resolves; if it is null, the decoration keeps
        // its default divider.
        recycler.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL).apply {
            val showMiddleDivider = getDrawable(R.drawable.valvozo_shape_horizontal_recycler_divider_6)
            if (null != showMiddleDivider) {
                setDrawable(showMiddleDivider)
            }
        })

        titleView.setBackClickListener { pop() }
        // Every detail emission replaces goodsInfo and runs initialize again, so a reload rebuilds
        // the whole share state.
        goodsViewModel.detailLiveData.observe(viewLifecycleOwner) {
            shareViewModel.goodsInfo = it
            shareViewModel.initialize()
        }

        layoutCopyCommend.setOnClickListener {
            // Copies the editable field's current text, including anything the user typed, not
            // just the generated content.
            ExtensionsUtils.setClipBoard(tvCommendText.text.toString(), false)
            showSimpleDialog {
                initTitle { _, title -> title.text = "复制成功" }
                initPositive { dialog, positive ->
                    positive.text = "知道了"
                    positive.setOnClickListener { dialog.dismiss() }
                }
                initMessage { _, message -> message.text = "评论内容已复制" }
                initNegative { dialog, negative ->
                    negative.setPadding(ExtensionsUtils.dp2pxApp(10), 0, ExtensionsUtils.dp2pxApp(10), 0)
                    negative.text = "去微信粘贴"
                    // Launches WeChat by package name; without a launch intent a toast is shown
                    // instead, and the dialog is dismissed in both cases.
                    negative.setOnClickListener {
                        // open WeChat so the copied text can be pasted there
                        ActivityStackManager.getApplicationContext()
                            .packageManager
                            .getLaunchIntentForPackage("com.tencent.mm")?.let { i -> startActivity(i) }
                            ?: showToast("请安装微信")
                        dialog.dismiss()
                    }
                }
            }
        }

        tvCopyRecommendReason.setOnClickListener {
            // Copies the displayed recommendation text as it currently stands.
            ExtensionsUtils.setClipBoard(tvRecommendText.text.toString(), false)
            showToast("推荐语已复制")
        }

        // Indices 0, 1 and 2 map to the three option rows; their checked state comes back through
        // the getInclude observers below, not from the click itself.
        cbFirst.setOnClickListener { shareViewModel.toggleSelection(0) }
        cbSecond.setOnClickListener { shareViewModel.toggleSelection(1) }
        cbThird.setOnClickListener { shareViewModel.toggleSelection(2) }
        // The tapped view is passed through to the model for the save and share actions.
        tvSaveImages.setOnClickListener { shareViewModel.saveImages(it) }
        tvShareToFriend.setOnClickListener { shareViewModel.shareToFriend(it) }
        tvShareToPyq.setOnClickListener { shareViewModel.shareToTimeline(it) }
        layoutIntroduce.setOnClickListener {
            startFragment("/valvozo/common/fragment/web") {
                withString("url", shareUrl)
                withString("title", "分享商品")
            }
        }

        // Both models are linked to the base fragment after all click handlers are wired.
        attachToBaseViewModel(shareViewModel)
        attachToBaseViewModel(goodsViewModel)

        shareViewModel.getImageList().observe(viewLifecycleOwner) {
            // Each emission shows the image section, replaces all items and refreshes the adapter.
            layoutGoodsImage.visibility = View.VISIBLE
            adapter.setItems(it)
            adapter.refresh()
        }
        shareViewModel.getShareContent().observe(viewLifecycleOwner) {
            layoutComment.visibility = View.VISIBLE
            tvCommendText.setText(it)
            // Puts the cursor after the new text; a null value places it at 0.
            tvCommendText.setSelection(it?.length ?: 0)
        }
        shareViewModel.getShareText().observe(viewLifecycleOwner) {
            layoutRecommend.visibility = View.VISIBLE
            tvRecommendText.text = it
        }

        shareViewModel.getReady().observe(viewLifecycleOwner) {
            // The emitted value is ignored, so any emission, even false, shows the share buttons.
            layoutShare.visibility = View.VISIBLE
        }

        shareViewModel.getSelectedCount().observe(viewLifecycleOwner) {
            // Formats the count into the hasSelectedImagesNumber string, for example 2 gives that
            // template filled with 2.
            tvSelectedCount.text = getString(R.string.hasSelectedImagesNumber, it)
        }
        shareViewModel.getUrlsAndIndex().observe(viewLifecycleOwner) {
            // The pair holds the URL list and the start index; the list is copied into a new
            // ArrayList and each image is loaded with Glide.
            ImageBrowser
                .builder(requireContext())
                .setCurrentIndex(it.second)
                .setImageDataList(ArrayList(it.first))
                .setImageEngine { _, url, imageView: ImageView ->
                    Glide.with(imageView).load(url).into(imageView)
                }
                .setIndicatorStyle(IndicatorConfig.Style.INDICATOR_NUMBER)
                .show(null)
        }

        // reflects whether an optional part is included in the shared text
        fun TextView.applyChecked(checked: Boolean) {
            // Checked state is shown only through the view's selected flag.
            isSelected = checked
        }

        // Each option row takes its checked state and its label from two separate streams.
        shareViewModel.getIncludeGoods().observe(viewLifecycleOwner) {
            cbFirst.applyChecked(it)
        }
        shareViewModel.getGoodsLink().observe(viewLifecycleOwner) {
            cbFirst.text = it
        }
        shareViewModel.getIncludeDownload().observe(viewLifecycleOwner) {
            cbSecond.applyChecked(it)
        }
        shareViewModel.getDownloadLink().observe(viewLifecycleOwner) {
            cbSecond.text = it
        }
        shareViewModel.getIncludeInvite().observe(viewLifecycleOwner) {
            cbThird.applyChecked(it)
        }
        shareViewModel.getInviteCode().observe(viewLifecycleOwner) {
            cbThird.text = it
        }
        // Sets the label of the copy-comment row.
        shareViewModel.getCopyComment().observe(viewLifecycleOwner) {
            tvCopyCommend.text = it
        }
    }


}
