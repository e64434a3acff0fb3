/*
 * Shows the shopping home screen: a tab strip and ViewPager whose pages come from the tab list
 * that HomeViewModel loads, plus a dropdown grid overlay for picking a tab. The tab list is
 * requested in onLazyInitView; its LiveData observer then fills TabPagerAdapter, picks the start
 * page, links the TabLayout and rebuilds the overlay. The fragment and HomeViewModel share the
 * page index through viewModel.currentPageIndex, so tab clicks, restored state and the router
 * argument all meet there. Login, sign-in and error results arrive as LiveData or app events and
 * are turned into banners, dialogs, toasts or navigation.
 */
package com.valvozo.module.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.welmetro.recycler.DataWrapper
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.RecyclerBuilder
import com.welmetro.recycler.Section
import com.welmetro.recycler.SimpleItemBinder
import com.welmetro.recycler.PositionedDataWrapper
import com.valvozo.R
import com.valvozo.adapter.TabPagerAdapter
import com.valvozo.common.ApiInterface
import com.valvozo.model.FragmentOptionDto
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.attachLoading
import com.valvozo.module.base.setImmersionRed
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.applyTabStyle
import com.valvozo.util.showErrorDialog
import com.valvozo.util.showLoading
import com.valvozo.util.startFragment
import com.valvozo.view.layer.transformLifecycle
import com.zx.common.layer.core.LayerState
import com.zx.common.layer.core.LayerTouchHandler
import com.zx.common.layer.core.ViewWaiter
import com.zx.common.layer.fragment.iReady
import com.zx.common.layer.fragment.addViewHook
import com.zx.common.layer.fragment.forFragmentWithLayout
import com.zx.common.layer.fragment.invisible
import com.zx.common.layer.fragment.visible
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.getColor
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.observe
import com.zx.common.utils.registerLocalBroadcast

@Route(
    path = "/valvozo/module/fragment/main/home",
    name = "超级购物街购物板块主页，一般不在外部调用，请用主页切换展示页面去实现"
)
class ShoppingMainFragment : BaseFragment() {
    /**
     * Lazy, so the adapter is first built inside the tab-list observer, when childFragmentManager
     * is already usable; the same instance then has its items replaced on each later emission.
     */
    private val childAdapter by lazy { TabPagerAdapter(childFragmentManager) }

    /**
     * Filled by the router under the name "currentIndex" and public as a plain field for that
     * injection; it is applied only while viewModel.currentPageIndex is still 0.
     */
    @Keep
    @Autowired(name = "currentIndex", desc = "超级购物街购物板块显示的index，默认显示“猜你喜欢”其值为0")
    @JvmField
    var currentIndex = 0

    /**
     * Int preference that defaults to 0; any nonzero value makes setupObservers load the sign icon
     * and wire its click.
     */
    private var sMaxSplashAdTimes by PreferenceProperty({ "max_splash_ad_times" }, Int::class.javaObjectType, 0).delegate()
    private lateinit var viewPager: ViewPager
    private lateinit var imageTabDown: ImageView
    private lateinit var layoutTab: View
    private lateinit var container: CoordinatorLayout
    private lateinit var btnOneKeyLogin: Button
    private lateinit var layoutOneKeyLogin: View
    private lateinit var layoutSearch: View
    private lateinit var tab: TabLayout
    private val viewModel by viewModels<HomeViewModel>()
    /**
     * Stays null until the first tab list arrives, so the back and pause handlers use safe calls
     * on it.
     */
    private var overlay: LayerState? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of the base call is discarded; only the inflated layout is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_shopping_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        setupObservers()
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Loads on a fresh start, or after a restore when the ViewModel holds no tab list yet; a
        // restore with a retained list shows it through the existing observer without reloading.
        if (savedInstanceState == null || viewModel.typesLiveData.value == null) {
            viewModel.loadTypes()
            showLoading()
        }
    }

    private fun initView(view: View) {
        tab = view.findViewById(R.id.tab)
        viewPager = view.findViewById(R.id.viewpager)
        imageTabDown = view.findViewById(R.id.iv_tab_down)
        layoutSearch = view.findViewById(R.id.layoutSearch)
        layoutTab = view.findViewById(R.id.layoutTab)
        container = view.findViewById(R.id.container)
        btnOneKeyLogin = view.findViewById(R.id.btnOneKeyLogin)
        layoutOneKeyLogin = view.findViewById(R.id.layoutOneKeyLogin)
        applyTabStyle(tab, R.color.white)
    }


    /**
     * Order matters: an open overlay is closed first, then a non-first page returns to page 0, and
     * only then does the base class handle back.
     */
    override fun onBackPressed(): Boolean = when {
        overlay?.isShown() == true -> {
            overlay?.hide()
            true
        }

        viewPager.currentItem != 0 -> {
            viewPager.setCurrentItem(0, false)
            true
        }

        else -> super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the overlay from staying open while the fragment is paused.
        overlay?.hide()
    }

    private fun setupObservers() {
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Stores the page in the ViewModel so it outlives view recreation, then refreshes
                // login state, because the one-key login bar depends on which tab is selected.
                viewModel.currentPageIndex = tab.position
                viewModel.refreshLoginState()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        AppEventHub.get().with("event_login", String::class.java)
            .observe(
                viewLifecycleOwner,
                Observer<String> {
                    viewModel.refreshLoginState()
                }
            )

        attachLoading(viewModel)

        viewModel.isInErrorLiveData.observe(viewLifecycleOwner) {
            // The retry passed to the error dialog simply repeats the tab-list request.
            if (it == true) showErrorDialog { viewModel.loadTypes() }
        }

        viewModel.typesLiveData.observe(viewLifecycleOwner) {
            // A null list means nothing is loaded yet, so the pager is left untouched.
            if (it == null) return@observe
            layoutTab.visibility = View.VISIBLE
            childAdapter.replaceItems(it)
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = childAdapter
            // A ViewModel index of 0 is treated as unset: fresh with currentIndex = 2 opens page
            // 2, while a retained index of 3 keeps page 3.
            if (viewModel.currentPageIndex == 0) viewModel.currentPageIndex = currentIndex
            viewPager.currentItem = viewModel.currentPageIndex
            // Linked after the adapter and current item are set, so the tabs are built from the
            // filled pager and follow its page.
            tab.setupWithViewPager(viewPager)
            // Each emission replaces the overlay with one built from the new list.
            buildTabOverlay(it)
        }

        viewModel.notReadMessageCountLiveData.observe(viewLifecycleOwner) { }


        //点击跳到消息中心界面
        requireView().findViewById<TextView>(R.id.iv_msg).setOnClickListener {
            startFragment("/valvozo/module/main/home/activity/system/message")
        }

        if (sMaxSplashAdTimes != 0) {
            Glide.with(requireView().findViewById<ImageView>(R.id.iv_sign)).load(R.drawable.valvozo_home_sign_in)
                .into(requireView().findViewById<ImageView>(R.id.iv_sign))
            requireView().findViewById<ImageView>(R.id.iv_sign).setOnClickListener { viewModel.loadSignStatus() }
        }

        // The sign-task receiver is registered only when the remote settings have signing switched
        // on.
        if (ApiInterface.appSettings2?.advert?.signOpen == true) {
            registerLocalBroadcast("event_sign_task_done") {
                viewModel.loadSignProgress()
            }
        }

        // true means a sign-in may be made: the incentive video page when signing is switched on,
        // otherwise a direct sign-progress call; false shows the already-signed toast.
        viewModel.requestSignData.observe(viewLifecycleOwner) {
            if (it == true) {
                if (ApiInterface.appSettings2?.advert?.signOpen == true) {
                    startFragment("/ui/valvozo/incentive/video") { }//直接显示看视频弹窗界面
                } else {
                    viewModel.loadSignProgress()//调用签到接口
                }
            } else {
                showToast("今天已经签过到了")
            }
        }
        viewModel.signData.observe(viewLifecycleOwner) {
            val money = it
            // Only a non-null amount above zero opens the reward dialog; null or 0 falls through
            // to the toast.
            if (ExtensionsUtils.nonNull(money) && money!! > 0) {
                val view = LayoutInflater.from(context).inflate(R.layout.valvozo_dialog_sign, null)
                val tv_money = view.findViewById<TextView>(R.id.valvozo_dialog_sign_money)
                tv_money.text = "+$it"
                val tv_desc = view.findViewById<TextView>(R.id.valvozo_dialog_sign_desc)
                tv_desc.text = "恭喜获得" + it + "分钱，已入账"
                ValvozoDialog.createDialog(
                    requireContext(),
                    view,
                    ValvozoDialog.getTransparentThemeId()
                )
                    .setViewClickListener(
                        view.findViewById<TextView>(R.id.valvozo_dialog_sign_confirm)
                    ) { }
                    .showForDuration(-1)
            } else showToast("已签到")//如果没签到成功则提示已签到

        }

        layoutSearch.setOnClickListener {
            startFragment("/valvozo/module/fragment/main/home/search/history")
        }

        // Requests login and marks the login state as updated in the ViewModel.
        btnOneKeyLogin.setOnClickListener {
            ApiInterface.requireLogin()
            viewModel.updateLoginState(true)
        }

        viewModel.shouldShowLogin.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // The bar is shown only when login should be offered and the first tab is selected;
            // any other tab hides it.
            if (it && tab.selectedTabPosition == 0) {
                layoutOneKeyLogin.visibility = View.VISIBLE
            } else {
                layoutOneKeyLogin.visibility = View.GONE
            }
        }

    }

    /**
     * Builds the dropdown overlay: a five-column grid of tab titles over the pager, toggled by the
     * arrow, highlighting the current page and switching pages on click.
     */
    private fun buildTabOverlay(tabs: List<FragmentOptionDto>) {
        overlay = forFragmentWithLayout(this, R.layout.valvozo_layout_overlay_with_recycler) {
            addViewHook {
                val recycler = findViewNullable<RecyclerView>(R.id.recycler)
                recycler?.setBackgroundResource(R.color.valvozo_white)
                recycler?.isNestedScrollingEnabled = false

                // Captured by the item binder; visible updates it before refreshAll so the red
                // highlight matches the pager's current page.
                var selectedIndex = 0

                // 点击箭头切换浮层显示
                imageTabDown.setOnClickListener { if (isShown()) hide() else show() }

                // Five columns: for example, 7 tabs give a row of 5 and a row of 2.
                val gridLayoutHelper = GridLayoutHelper(5).apply {
                    setAutoExpand(false)
                    setBgColor(getColor(R.color.valvozo_white))
                }
                val section = Section.create(gridLayoutHelper)
                section.appendItems(DataWrapper.wrapList(object : SimpleItemBinder<FragmentOptionDto>() {
                    override fun computeViewType(dataWrapper: PositionedDataWrapper<FragmentOptionDto>): Int {
                        return R.layout.valvozo_layout_single_text
                    }

                    override fun bindItem(bundle: ItemModel<FragmentOptionDto>) {
                        bundle.findView<TextView>(R.id.text)?.let { text ->
                            text.text = bundle.data.title
                            text.setTextColor(
                                getColor(
                                    if (bundle.position == selectedIndex) R.color.valvozo_red
                                    else R.color.valvozo_text_black
                                )
                            )
                        }
                        // Hides the overlay and jumps without animation; the TabLayout linked to
                        // the pager then fires onTabSelected, which stores the new index.
                        bundle.holder.itemView.setOnClickListener {
                            hide()
                            viewPager.setCurrentItem(bundle.position, false)
                        }
                    }
                }, tabs))
                RecyclerBuilder.create(windowState.context)
                    .setSections(section)
                    .into(recycler)

                // Bounds come from the pager and the bottom edge from the main bottom tab view;
                // the arrow is excluded because its own click listener does the toggling.
                updateBoundsFromViews(viewPager)
                updateBottomFromView(findView(R.id.valvozo_main_bottom_tab))
                setExcludeViews(imageTabDown)

                visible {
                    imageTabDown.setImageResource(R.drawable.valvozo_home_top)
                    selectedIndex = viewPager.currentItem
                    section.refreshAll()
                }

                invisible {
                    imageTabDown.setImageResource(R.drawable.valvozo_home_down)
                }
                // Hidden at setup, so the overlay first appears only through the arrow.
                hide()
            }

            // The layer is made ready only after the ViewWaiter checks on the pager pass.
            iReady { _, invoke ->
                ViewWaiter.awaitAllChecks(
                    { viewPager }
                )
                invoke()
            }

            // Touches on the overlay are handled by the hideOnTouch handler.
            data = LayerTouchHandler.hideOnTouch
            // Ties the layer's lifecycle to this fragment.
            transformLifecycle(this@ShoppingMainFragment)
        }.createLayer()
    }

    /**
     * Each time the fragment becomes visible, login state is refreshed and the red immersive style
     * is reapplied.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        viewModel.refreshLoginState()
        setImmersionRed()
    }

}
