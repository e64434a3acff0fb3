/*
 * Runs a product search screen: it reads platform, keyword and hint arguments into
 * SearchViewModel, lets the user pick a platform tab, type or pick a suggested keyword, and change
 * the sort order, then asks the view model to refresh and shows what its results and
 * loadMoreResults streams deliver. Every search goes through searchWithKeyword, which does nothing
 * while the keyword is empty. The view model is the shared state: a text watcher keeps its keyword
 * in step with the input, the tab listener sets its platform, and the sort controls set sortType,
 * rangeType and priceType before each new search. Two layers sit over the list, a keyword
 * suggestion layer and a sort dropdown. The views must be bound in onViewCreated before
 * onLazyInitView selects a tab and creates the suggestion layer.
 */
package com.valvozo.module.main.home.search

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvozo.R
import com.valvozo.bridge.pdd.queryAuthorized
import com.valvozo.common.ApiInterface
import com.valvozo.model.SelectedData
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.ImmersionBarHelper
import com.valvozo.util.applyTabStyle
import com.valvozo.util.attachPreload
import com.valvozo.util.attachScroller
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.welmetro.recycler.DataWrapper
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.RecyclerBuilder
import com.welmetro.recycler.Section
import com.welmetro.recycler.SimpleItemBinder
import com.zx.common.layer.LayerController
import com.zx.common.layer.core.LayerTouchHandler
import com.zx.common.layer.fragment.addViewHook
import com.zx.common.layer.fragment.forFragmentWithLayout
import com.zx.common.utils.getColor
import com.zx.common.utils.launchMain
import com.zx.common.utils.observe
import kotlin.jvm.JvmField

@Route(name = "商品搜索界面", path = "/valvozo/module/fragment/main/home/search")
class SearchFragment : BaseFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var layoutNoData: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var tabLayout: TabLayout
    private lateinit var layoutCondition: ViewGroup
    private lateinit var layoutSalesNumber: ViewGroup
    private lateinit var layoutPrice: ViewGroup
    private lateinit var conditionText: TextView
    private lateinit var salesNumberText: TextView
    private lateinit var priceText: TextView
    private lateinit var etSearch: EditText
    private lateinit var btnSearch: View
    private lateinit var btnClearText: View
    private lateinit var imagePriceUp: ImageView
    private lateinit var imagePriceDown: ImageView
    private lateinit var imageSalesNumberUp: ImageView
    private lateinit var imageSalesNumberDown: ImageView
    private lateinit var imageCondition: ImageView
    private lateinit var noDataText: TextView
    private lateinit var imageBack: View

    @Autowired(name = "platform", desc = "搜索默认平台，可选")
    @JvmField
    @Keep
    var platform: String = ""

    @Autowired(name = "keyword", desc = "搜索关键字,必填")
    @JvmField
    @Keep
    var keyword: String? = ""

    @Autowired(name = "hint", desc = "默认关键字，可选")
    @JvmField
    @Keep
    var hint: String? = ""

    /**
     * Id of the suggestion layer; it is set in onLazyInitView and passed to cancelIds when the
     * search button is pressed.
     */
    private var overlayId: String = ""
    /**
     * The result section is created on first use; its adapter goes to the RecyclerView in
     * bindViews, and the observers replace or extend its items.
     */
    private val adapterLazy = lazy { Section.createEmpty() }
    private var recyclerOverlayId = ""

    private val viewModelLazy = viewModels<SearchViewModel>()

    private val adapter
        get() = adapterLazy.value

    private val viewModel
        get() = viewModelLazy.value

    /**
     * The view model is filled only from the route arguments. A null keyword falls back to the
     * hint, but an empty keyword does not: with keyword null and hint "shoes" the keyword is
     * "shoes", while with keyword "" it stays "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.platform = PlatformUtils.findPlatform(platform)
        viewModel.keyword = keyword ?: hint ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupListeners()
        restoreSearchInput()
    }

    /**
     * The keyword, which may have come from the hint, is put into the input with the cursor at its
     * end. The hint is set whether or not a keyword exists.
     */
    private fun restoreSearchInput() {
        if (viewModel.keyword.isNotEmpty()) {
            etSearch.setText(viewModel.keyword)
            etSearch.setSelection(etSearch.text.length)
            etSearch.requestFocus()
        }
        etSearch.hint = hint
    }

    /**
     * Selecting tab 1 or 2 fires onTabSelected, which searches when the keyword is set. Selecting
     * a tab that is already selected counts as a reselection, which the listener ignores, so for
     * tab 0 the search is started directly below.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        when (viewModel.platform) {
            Platform2.PDD -> {
                tabLayout.getTabAt(1)?.select()
            }
            Platform2.JD -> {
                tabLayout.getTabAt(2)?.select()
            }
            else -> {
                tabLayout.getTabAt(0)?.select()
            }
        }

        if (tabLayout.selectedTabPosition == 0) {
            searchWithKeyword()
        }

        // The suggestion layer covers the union of the refresh layout and tab bounds. Picking a
        // suggestion sets the input text first, which lets the text watcher update the view model
        // keyword before the search runs. The layer is hidden right after creation and only its id
        // is kept.
        val suggestLayer = SearchSuggest.showSuggestLayer(
            etSearch, this, recyclerView, {
                val rect = Rect()
                refreshLayout.getGlobalVisibleRect(rect)
                val tabRect = Rect()
                tabLayout.getGlobalVisibleRect(tabRect)
                rect.union(tabRect)
                rect
            }, {
                etSearch.setText(it)
                searchWithKeyword()
            }
        )
        overlayId = suggestLayer.layerInfo.id
        suggestLayer.hide()
    }

    private fun bindViews(view: View) {
        btnClearText = view.findViewById(R.id.btnClearText)
        imageBack = view.findViewById(R.id.imageBack)
        layoutCondition = view.findViewById(R.id.layoutCondition)
        layoutSalesNumber = view.findViewById(R.id.layoutSalesNumber)
        layoutPrice = view.findViewById(R.id.layoutPrice)
        tabLayout = view.findViewById(R.id.tab)
        conditionText = view.findViewById(R.id.tvCondition)
        priceText = view.findViewById(R.id.tvPrice)
        salesNumberText = view.findViewById(R.id.tvSalesNumber)
        etSearch = view.findViewById(R.id.etSearch)
        btnSearch = view.findViewById(R.id.btnSearch)
        recyclerView = view.findViewById(R.id.recycler)
        refreshLayout = view.findViewById(R.id.refresh)
        imageSalesNumberUp = view.findViewById(R.id.imageSalesNumberUp)
        imageSalesNumberDown = view.findViewById(R.id.imageSalesNumberDown)
        imagePriceUp = view.findViewById(R.id.imagePriceUp)
        imagePriceDown = view.findViewById(R.id.imagePriceDown)
        imageCondition = view.findViewById(R.id.imageCondition)
        layoutNoData = view.findViewById(R.id.layoutNoData)
        noDataText = view.findViewById(R.id.tvNoData)

        // The list gets its layout manager and adapter here, before any results can arrive.
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter.adapter
        applyTabStyle(tabLayout, R.color.valvozo_red)
        recyclerView.attachScroller(this)
        // Dropdown layer for choosing the sort order, anchored over the result list
        recyclerOverlayId = forFragmentWithLayout(this, R.layout.valvozo_layout_overlay_with_recycler) {
            // The hook sizes the layer to the refresh layout and fills its own list with three
            // sort options, the first marked selected.
            addViewHook {
                it.updateBoundsFromViews(refreshLayout)
                val section = Section.create(LinearLayoutHelper())
                val recycler = it.findView<RecyclerView>(R.id.recycler)
                val list = ArrayList<SelectedData>().apply {
                    add(SelectedData("综合", true))
                    add(SelectedData("佣金比例由高到低"))
                    add(SelectedData("佣金比例由低到高"))
                }
                val layer = it
                section.appendItems(DataWrapper.wrapList(object : SimpleItemBinder<SelectedData>() {
                    // Position of the option tapped most recently; it starts at 0 to match the
                    // preselected first option.
                    var selectedIndex: Int = 0
                    override fun computeViewType(i: PositionedDataWrapper<SelectedData>?): Int {
                        return R.layout.valvozo_layout_fragment_search_comprehensive_item
                    }

                    override fun bindItem(item: ItemModel<SelectedData>) {
                        item.findView<TextView>(R.id.tvName)?.let {
                            it.text = item.data.name
                            it.setTextColor(
                                getColor(
                                    if (item.data.isSelected) R.color.valvozo_red else R.color.valvozo_text_black
                                )
                            )
                        }
                        item.findView<ImageView>(R.id.imageFlag)?.let {
                            it.visibility = if (item.data.isSelected) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        // Each tap hides the layer and marks only the tapped position as selected.
                        // A new search starts only if the position differs both from
                        // viewModel.sortType and from selectedIndex: with sortType 0, tapping
                        // position 2 sets sortType to 2 and searches, and tapping position 2 again
                        // does not.
                        item.holder.itemView.setOnClickListener {
                            layer.hide()
                            for (index in 0 until section.dataCount) {
                                (section.getItem(index).data as? SelectedData)?.isSelected = index == item.position
                            }
                            section.refreshAll()
                            if (item.position != viewModel.sortType) {
                                if (selectedIndex != item.position) {
                                    viewModel.sortType = item.position
                                    searchWithKeyword()
                                }
                            }
                            selectedIndex = item.position
                        }
                    }
                }, list))
                RecyclerBuilder.create(layer.windowState.context)
                    .setSections(section)
                    .into(recycler)
                // The condition view, whose click shows this layer, is passed to setExcludeViews,
                // and the layer starts hidden until that click.
                layer.setExcludeViews(layoutCondition)
                layoutCondition.setOnClickListener { layer.show() }
                layer.hide()
            }
            data = LayerTouchHandler.hideOnTouch
        }.createLayer().layerInfo.id
    }

    /**
     * The status and navigation bars are set to white with dark icons each time the fragment
     * becomes visible.
     */
    override fun onVisible() {
        super.onVisible()
        ImmersionBarHelper.immersionBarFor(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.valvozo_white)
            .statusBarDarkFont(true, 1f)
            .navigationBarColor(R.color.valvozo_white, 1f)
            .navigationBarDarkIcon(true, 1f)
            .init()

        // On the PDD tab an empty state can stand for a login or authorization prompt, so becoming
        // visible again while it is shown repeats the search.
        if (viewModel.platform == Platform2.PDD) {
            if (layoutNoData.visibility == View.VISIBLE) {
                searchWithKeyword()
            }
        }
    }

    private fun setupListeners() {
        // Scrolling near the end of the list loads the next page, the same call the refresh layout
        // uses for load-more.
        recyclerView.attachPreload { viewModel.loadMore() }
        // First watcher: the clear button is shown only while the input has text.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnClearText.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btnClearText.setOnClickListener {
            etSearch.setText("")
        }
        // New page items are added after the current ones and only that range is notified; with 20
        // items shown and 10 arriving, insertRange(20, 10) is called.
        viewModel.loadMoreResults.observe(this) {
            refreshLayout.finishLoadMore()
            if (it != null) {
                val size = adapter.size()
                adapter.addItems(it)
                adapter.insertRange(size, it.size)
            }
        }
        // Results from a fresh search replace the list entirely. When they are empty the list is
        // swapped for the empty state, which is clickable only while it asks for login or
        // authorization.
        viewModel.results.observe(this) {
            refreshLayout.finishRefresh()
            // The loading indicator shown by searchWithKeyword is hidden once results arrive.
            hideLoading()
            if (it != null) {
                adapter.setItems(it)
                adapter.refresh()

                if (adapter.size() == 0) {
                    recyclerView.visibility = View.GONE
                    layoutNoData.visibility = View.VISIBLE
                    layoutNoData.isClickable = false
                    if (viewModel.platform != Platform2.PDD) {
                        noDataText.text = "暂无商品"
                    } else {
                        // The text is cleared first so an old message is not shown while the
                        // asynchronous authorization check runs.
                        noDataText.text = ""
                        if (!ApiInterface.hasLogin()) {
                            layoutNoData.isClickable = true
                            noDataText.text = "请点击登录"
                        } else {
                            launchMain {
                                if (!queryAuthorized()) {
                                    layoutNoData.isClickable = true
                                    noDataText.text = "请点击拼多多授权"
                                } else {
                                    noDataText.text = "暂无商品"
                                }
                            }
                        }
                    }
                } else {
                    recyclerView.visibility = View.VISIBLE
                    layoutNoData.visibility = View.GONE
                }
            }
        }
        imageBack.setOnClickListener { pop() }
        // Tab positions map to platforms: 0 to TB, 1 to PDD, 2 to JD. Changing tabs repeats the
        // current keyword on the new platform.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> viewModel.platform = Platform2.TB
                    1 -> viewModel.platform = Platform2.PDD
                    2 -> viewModel.platform = Platform2.JD
                }
                if (viewModel.keyword.isNotEmpty()) {
                    searchWithKeyword()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Second watcher: the view model keyword always follows the input, so clearing the input
        // also clears the keyword.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.keyword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Pressing search first cancels the suggestion layer.
        btnSearch.setOnClickListener {
            LayerController.createForFragment(this).cancelIds(overlayId)
            if (viewModel.keyword.isEmpty()) {
                // An empty input falls back to the hint as keyword
                if (etSearch.hint != null) {
                    val hintCharSequence = etSearch.hint ?: ""
                    if (hintCharSequence.isNotEmpty()) {
                        viewModel.keyword = etSearch.hint.toString()
                        // The keyword is no longer empty, so clicking again runs this listener
                        // once more and reaches the searchWithKeyword branch.
                        it.performClick()
                        return@setOnClickListener
                    }
                }
                showToast("关键字不能为空")
            } else {
                searchWithKeyword()
            }
        }
        // The sort order is changed before searching so that the new search reads the updated
        // value.
        layoutSalesNumber.setOnClickListener {
            updateSalesSortUi()
            searchWithKeyword()
        }
        layoutPrice.setOnClickListener {
            updatePriceSortUi()
            searchWithKeyword()
        }
        // Pull-to-refresh and load-more call the view model directly and do not show the loading
        // indicator.
        refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        // The empty state acts only on the PDD tab; when requireLogin returns true,
        // queryAuthorized is called with true.
        layoutNoData.setOnClickListener {
            if (viewModel.platform == Platform2.PDD) {
                if (ApiInterface.requireLogin()) {
                    launchMain {
                        queryAuthorized(true)
                    }
                }
            }
        }
    }

    /**
     * Every search path ends here. An empty keyword returns before resetState and showLoading, so
     * no loading indicator is left waiting for results that will not come.
     */
    private fun searchWithKeyword() {
        if (viewModel.keyword.isEmpty()) {
            return
        }
        resetState()
        showLoading()
        viewModel.refresh()
    }

    /**
     * Marks sales as the active sort and resets the condition and price icons. Each tap flips
     * rangeType between 0 and 1: going from 0 to 1 highlights the up arrow, and going back to 0
     * highlights the down arrow.
     */
    private fun updateSalesSortUi() {
        conditionText.setTextColor(getColor(R.color.valvozo_grey))
        salesNumberText.setTextColor(getColor(R.color.valvozo_red))
        priceText.setTextColor(getColor(R.color.valvozo_grey))
        imageCondition.setImageResource(R.drawable.valvozo_search_bottom_normal)
        imagePriceUp.setImageResource(R.drawable.valvozo_search_top_normal)
        imagePriceDown.setImageResource(R.drawable.valvozo_search_bottom_normal)
        if (viewModel.rangeType == 0) {
            viewModel.rangeType = 1
            imageSalesNumberUp.setImageResource(R.drawable.valvozo_search_top_selected)
            imageSalesNumberDown.setImageResource(R.drawable.valvozo_search_bottom_normal)
        } else {
            viewModel.rangeType = 0
            imageSalesNumberUp.setImageResource(R.drawable.valvozo_search_top_normal)
            imageSalesNumberDown.setImageResource(R.drawable.valvozo_search_bottom_selected)
        }
    }

    /**
     * Marks price as the active sort in the same way, but with the opposite arrows: priceType
     * going from 0 to 1 highlights the down arrow, and going back to 0 highlights the up arrow.
     */
    private fun updatePriceSortUi() {
        conditionText.setTextColor(getColor(R.color.valvozo_grey))
        priceText.setTextColor(getColor(R.color.valvozo_red))
        salesNumberText.setTextColor(getColor(R.color.valvozo_grey))
        imageCondition.setImageResource(R.drawable.valvozo_search_bottom_normal)
        imageSalesNumberUp.setImageResource(R.drawable.valvozo_search_top_normal)
        imageSalesNumberDown.setImageResource(R.drawable.valvozo_search_bottom_normal)
        if (viewModel.priceType == 0) {
            viewModel.priceType = 1
            imagePriceUp.setImageResource(R.drawable.valvozo_search_top_normal)
            imagePriceDown.setImageResource(R.drawable.valvozo_search_bottom_selected)
        } else {
            viewModel.priceType = 0
            imagePriceUp.setImageResource(R.drawable.valvozo_search_top_selected)
            imagePriceDown.setImageResource(R.drawable.valvozo_search_bottom_normal)
        }
    }

    /**
     * While any layer of this fragment is showing, back cancels layers through cancelIds() and is
     * consumed instead of leaving the screen.
     */
    override fun onBackPressed(): Boolean {
        val controller = LayerController.createForFragment(this)
        if (controller.isShowing()) {
            controller.cancelIds()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * resetState is also called once the view has been destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resetState()
    }
}
