/*
 * Hosts the home screen, which has a bottom tab bar, one child page per route in HomeRoutes, and
 * dialogs built from text copied to the clipboard. The selected tab index lives in MainViewModel,
 * so it survives recreation. It is seeded once from the autowired currentIndex and can later be
 * overridden by arguments, tab clicks, the centre button or event-hub messages, all of which go
 * through selectTab. Clipboard text and copy events fill viewModel.password. The view model's
 * passwordGoods result then chooses between a plain search dialog and a goods-detail dialog, whose
 * buy button may detour through login or a platform authorization flow.
 */
package com.valvozo.module.main

import android.app.Dialog
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.events.core.EventCallback
import com.events.core.EventKeys
import com.events.core.model.Event
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.bridge.jd.JdShopHelper
import com.valvozo.bridge.pdd.authorizeTaobao
import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.common.ApiInterface
import com.valvozo.model.RemoteDialogOption
import com.valvozo.model.SearchJump
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.attachToast
import com.valvozo.module.base.openFragment
import com.valvozo.module.base.setImmersionRed
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.module.main.home.update.UpdateHelper
import com.valvozo.util.glideManager
import com.valvozo.util.hideLoading
import com.valvozo.util.resolveFragmentClass
import com.valvozo.util.toDimension
import com.valvozo.util.showDefaultStyleDialog
import com.valvozo.util.showLoading
import com.valvozo.util.startFragment
import com.valvozo.util.startFragmentWithContainer
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.launchMain
import kotlinx.coroutines.launch

@Route(
    path = "/valvozo/module/fragment/main",
    name = "超级购物街主页，切换主页展示的页面时，一般是通过这个页面的参数去调整"
)
class HomeFragment : BaseFragment() {

    private val viewModel: MainViewModel by viewModels()
    private val tabLayout: CommonTabLayout by lazy { requireView().findViewById<CommonTabLayout>(R.id.valvozo_main_bottom_tab) }
    private val navButton: Button by lazy { requireView().findViewById<Button>(R.id.btnNavigationCenter) }
    private val routes: ArrayList<String> by lazy { HomeRoutes }

    @Autowired(
        name = "currentIndex",
        desc = "要显示的页面index，默认洋生活页面，其值为 2，购物页面 0，升级VIP 1，发圈 3，我的 4"
    )
    @JvmField
    @Keep
    var currentIndex: Int = 0

    /**
     * Arguments can arrive after the view exists. In that case the new index is applied at once
     * and falls back to the stored index when the key is absent. Without a view, onLazyInitView
     * reads the same key later.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (view != null) {
            val index = args?.getInt("currentIndex", viewModel.currentIndex) ?: viewModel.currentIndex
            selectTab(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the view model has kept its own index, so the autowired value is only
        // copied on a fresh start.
        if (savedInstanceState == null) {
            // 有设置的话用设置的
            viewModel.currentIndex = currentIndex
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a state restore the child fragments come back with the fragment manager, so they
        // are only created and attached on a fresh start.
        if (savedInstanceState == null) {
            startFragments(R.id.flContainer, viewModel.currentIndex, *createFragments())
        }
        // 设置监听
        setupTabs()
        observeEvents()
        viewModel.loadGoods()
    }

    private fun createFragments(): Array<FragmentBase> {
        // Builds one fragment per route, in route order, so a tab index is also a route index.
        return routes.indices.map {
            createFragment(it)
        }.toTypedArray()
    }

    // 优先复用已存在的子 Fragment，找不到时按路由新建
    private fun createFragment(index: Int): FragmentBase {
        // Falls back to openFragment(route) in two cases: when the route resolves to no class, or
        // when the child lookup or its cast throws.
        val route = routes[index]
        return resolveFragmentClass<FragmentBase>(route)?.let { clazz ->
            runCatching { findChildFragment(clazz) as FragmentBase }
                .getOrElse { openFragment(route) }
        } ?: openFragment(route)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Null payloads are ignored, so a null event never clears the stored password.
        AppEventHub.get().with("valvozo_event_copy_ignore_search", String::class.java)
            .observe(this, MainObserver<String> {
                viewModel.password = it ?: return@MainObserver
            })
        // The listener is kept in clipListener so onDestroy2 can unregister the same instance.
        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)?.apply {
            addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener {
                // Clipboard changes made while the app is in the background are skipped. Only
                // changes seen in the foreground replace the password, and the read happens on the
                // main thread.
                if (!ActivityStackManager.isInBackground()) {
                    launchMain {
                        ExtensionsUtils.getClipBoard()?.let { viewModel.password = it }
                    }
                }
            }.also { clipListener = it })
        }
    }

    // Removed at destroy, so the clipboard service keeps no finished page.
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    override fun onDestroy2() {
        clipListener?.let { ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)?.removePrimaryClipChangedListener(it) }
    }

    private fun setupTabs() {
        val items = createTabEntities()
        // The centre button only shows for an odd tab count and jumps to the middle tab. For
        // example, 5 items gives index 5 / 2 = 2. With the four entries built below, the button is
        // hidden.
        navButton.visibility = if (items.size % 2 != 0) View.VISIBLE else View.GONE
        navButton.setOnClickListener {
            selectTab(items.size / 2)
        }
        // Tab data must be set before selectTab, which sets currentTab on the layout.
        tabLayout.setTabData(items)
        // 初始加载
        selectTab(viewModel.currentIndex)
    }

    private fun observeEvents() {
        attachToast(viewModel)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }

            // A second tap on the selected tab does not switch pages. Instead it broadcasts the
            // tab position for other listeners.
            override fun onTabReselect(position: Int) {
                AppEventHub.get().with("valvozo_event_home_icon_reselected", Int::class.javaObjectType).post(position)
            }

        })
        // Two separate event keys both switch tabs by index, and null payloads are ignored.
        AppEventHub.get().with("event_tab_change", Int::class.javaObjectType)
            .observe(this, MainObserver<Int> {
                if (it != null) selectTab(it)
            })
        AppEventHub.get().with("EVENT_HOME_TAB_CHANGE", Int::class.javaObjectType)
            .observe(this, MainObserver<Int> {
                if (it != null) selectTab(it)
            })

        // A result with a goods id opens the detail dialog. A result without one opens the search
        // dialog, using the result title, or the raw password when the title is null or empty.
        // After either dialog, the clipboard and the stored password are cleared. A null result
        // shows the search dialog with the password and clears nothing.
        viewModel.passwordGoods.observe(viewLifecycleOwner) {
            if (it != null) {
                val goodsId = it.goodsId
                if (goodsId.isNullOrEmpty()) {
                    val title = it.title?.takeIf { it1 -> it1.isNotEmpty() } ?: viewModel.password
                    showSmartSearchDialog(title)
                } else {
                    showGoodsDetailDialog(it, viewModel.password)
                }
                ExtensionsUtils.clearClipBoard()
                viewModel.password = ""
            } else {
                showSmartSearchDialog(viewModel.password)
            }
        }

        // Only the first remote dialog option in the list is shown, and an empty or null list
        // shows nothing.
        viewModel.goodsLiveData.observe(viewLifecycleOwner) { list ->
            if (!list.isNullOrEmpty()) showImageDialog(list[0])
        }
    }

    private fun createTabEntities(): ArrayList<CustomTabEntity> {
        return arrayListOf(
            TabEntity(getString(R.string.homePage), R.mipmap.valvozo_tab_shopping_selected, R.mipmap.valvozo_tab_shopping_normal),
            TabEntity(getString(R.string.updateVIP), R.mipmap.valvozo_tab_vip_selected, R.mipmap.valvozo_tab_vip_normal),
            TabEntity(getString(R.string.friendSource), R.mipmap.valvozo_tab_hair_bands_selected, R.mipmap.valvozo_tab_hair_bands_normal),
            TabEntity(getString(R.string.mine), R.mipmap.valvozo_tab_me_selected, R.mipmap.valvozo_tab_me_normal))
    }


    /**
     * Runs setup that needs the page to be visible: the status bar style, the update prompt while
     * its shown count is still zero or less, and a clipboard check posted to run after the view is
     * laid out.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 沉浸式状态栏
        setImmersionRed()
        // 显示更新弹窗
        if (UpdateHelper.shownCount <= 0) {
            UpdateHelper.tryShowUpdate(this, true)
        }
        // 视图就绪后检查剪贴板
        requireView().post {
            viewModel.checkClipboard()
        }
        // 显示初始的 Fragment
        val index = arguments?.getInt("currentIndex", viewModel.currentIndex) ?: viewModel.currentIndex
        // The index argument is removed once it has been read, so a later pass does not reapply
        // the same value.
        arguments?.remove("currentIndex")
        selectTab(index)
    }

    /**
     * The bar highlight, the visible child page and the stored index are all updated together, so
     * every tab-switching path leaves them in agreement.
     */
    private fun selectTab(index: Int) {
        tabLayout.currentTab = index
        startChildFragment(createFragment(index))
        viewModel.currentIndex = index
    }

    private fun showImageDialog(option: RemoteDialogOption) {
        showDefaultStyleDialog(R.layout.valvozo_dialog_image_single, ImageDialogContent(this, option))
    }

    /**
     * Shows the copied text in at most two lines, ellipsized at the end. Confirming opens the
     * search page on platform TB with that text as the keyword.
     */
    private fun showSmartSearchDialog(info: String) {
        showDefaultStyleDialog(R.layout.valvozo_dialog_smart_search) {
            setCancelButtonVisible(false)

            findView<ImageView>(R.id.valvozo_dialog_smart_search_header)?.let {
                Glide.with(view).load(R.drawable.valvozo_smart_search_header).into(it)
            }
            findView<TextView>(R.id.valvozo_dialog_smart_search_desc)?.let {
                it.maxLines = 2
                it.ellipsize = TextUtils.TruncateAt.END
                it.setPadding(
                    ExtensionsUtils.dp2pxApp(25),
                    ExtensionsUtils.dp2pxApp(10),
                    ExtensionsUtils.dp2pxApp(25),
                    ExtensionsUtils.dp2pxApp(10)
                )
                it.text = "${info}"
            }
            findView<TextView>(R.id.btnPositive)?.let {
                it.text = ""
                it.setOnClickListener {
                    startFragment("/valvozo/module/fragment/main/home/search") {
                        withString("platform", Platform2.TB.value)
                        withString("keyword", info)
                        dismiss()
                    }
                }
            }
            findView<TextView>(R.id.btnNegative)?.let {
                it.setOnClickListener { dismiss() }
                it.text = ""
            }
        }
    }

    /**
     * aTc supplies the title, price, image, button text and the target goods. aSR is the original
     * copied text, which is kept so it can be restored after login.
     */
    private fun showGoodsDetailDialog(aTc: SearchJump, aSR: CharSequence) {
        showDefaultStyleDialog(R.layout.valvozo_dialog_smart_search_with_detail) {
            setCancelButtonVisible(false)

            findView<ImageView>(R.id.valvozo_dialog_smart_search_header)?.let {
                Glide.with(it).load(R.drawable.valvozo_smart_search_header).into(it)
            }
            findView<TextView>(R.id.tvGoodsTitle)?.apply {
                text = aTc.title
            }
            findView<TextView>(R.id.tvPrice)?.apply {
                val price = aTc.price
                // A null or empty price hides the price view instead of showing blank text.
                if (price.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    text = "${price}"
                }
            }
            findView<ImageView>(R.id.imageGoods)?.apply {
                glideManager.load(aTc.imageUrl).apply(
                    RequestOptions
                    .placeholderOf(R.drawable.valvozo_goods_img_loading)
                    .error(R.drawable.valvozo_goods_img_loading)
                    .transform(toDimension(5.0f))
                ).into(this)
            }
            // This button closes the dialog and opens the detail page for the same goods id and
            // platform, with isFromJump set to true.
            findView<View>(R.id.btnNegative)?.setOnClickListener {
                dismiss()

                it.startFragment("/valvozo/module/fragment/main/home/content/detail") {
                    withString("id", aTc.goodsId)
                    withString("platform", aTc.platform)
                    withBoolean("isFromJump", true)
                }
            }
            findView<TextView>(R.id.btnPositive)?.apply {
                text = "${aTc.money}"
                setOnClickListener {
                    // A user who is not logged in is sent to login, and this dialog is closed. A
                    // logged-in user goes on to the platform flow, which dismisses the dialog only
                    // when its callback reports true.
                    if (!ApiInterface.hasLogin()) {
                        showLoginPrompt(aSR, dialog)
                    } else {
                        onGoodsClick(aTc) {
                            if (it) dismiss()
                        }
                    }
                }
            }
            findView<View>(R.id.valvozo_dialog_smart_search_cancel_btn)?.setOnClickListener { dismiss() }
        }
    }

    /**
     * Registers a one-shot observer that removes itself after the first FRAGMENT_RESULT event,
     * whatever that event is. The observer is added before the login page starts, so the result
     * cannot arrive first.
     */
    private fun showLoginPrompt(aSR: CharSequence, dialog: Dialog) {
        addObserver(EventKeys.FRAGMENT_RESULT, object : EventCallback<Event> {
            override fun onEvent(event: Event) {
                if (ApiInterface.hasLogin() && event.code == 140) {
                    lifecycleScope.launch(CoroutineUtils.getMainContext()) {
                        viewModel.password = aSR.toString()
                        viewModel.checkClipboard()
                    }
                }
                removeObserver(this)
            }
        })
        startFragmentWithContainer(LoginManager.getLoginRoute(), 140)
        dialog.dismiss()
    }

    /**
     * TM and TB forward the callback to the authorization flow. PDD and JD report true first, so
     * the dialog closes before their pages open. Any other platform does nothing, and the dialog
     * stays open.
     */
    private fun onGoodsClick(bf1: SearchJump, function: (Boolean) -> Unit) {
        when (PlatformUtils.findPlatform(bf1.platform)) {
            Platform2.TM, Platform2.TB -> openTaobaoGoods(bf1.goodsId, function)
            Platform2.PDD -> {
                function(true)
                openPddGoods(bf1.goodsId, function)
            }

            Platform2.JD -> {
                function(true)
                openJdGoods(bf1.goodsId)
            }

            else -> {}
        }
    }

    /**
     * In the callback, true (dismiss the dialog) is reported only from the pre-authorize step. The
     * authorize and post-authorize steps report false. The loading indicator is hidden after
     * openGoodsDetailAsync returns.
     */
    private fun openTaobaoGoods(goodsId: String?, callback: (Boolean) -> Unit) {
        launchMain {
            showLoading()
            TaobaoAuthHelper.openGoodsDetailAsync(goodsId) {
                setPreAuthorizeStep {
                    callback.invoke(true)
                }
                setPostAuthorizeStep {
                    callback.invoke(false)
                }
                setAuthorizeStep {
                    callback.invoke(false)
                }
            }
            hideLoading()
        }
    }

    /**
     * The callbacks follow the same pattern as openTaobaoGoods: true from the pre-authorize step
     * and false from the other two, with loading shown around the call.
     */
    private fun openPddGoods(goodsId: String?, callback: (Boolean) -> Unit) {
        launchMain {
            showLoading()
            authorizeTaobao(goodsId) {
                setPreAuthorizeStep {
                    callback.invoke(true)
                }
                setPostAuthorizeStep {
                    callback.invoke(false)
                }
                setAuthorizeStep {
                    callback.invoke(false)
                }
            }
            hideLoading()
        }
    }

    /**
     * Hands the goods id, which may be null, to JdShopHelper. No callback is passed, so the caller
     * decides when to dismiss.
     */
    private fun openJdGoods(goodsId: String?) {
        JdShopHelper.jumpToJdApp(goodsId)
    }
}
