/*
 * Shows the new-user free-order page to a logged-in user and responds to taps on its goods by
 * opening the goods' shopping platform or showing a dialog. Data flows one way: the view model
 * fills its LiveData, observers registered in onViewCreated pass it into one lazily built Epoxy
 * controller, and that controller backs the recycler. In onCreate the fragment refreshes the view
 * model unless saved state is allowed. submitGoods sends a choice to the view model, whose
 * goodsLiveData reply is routed either to openGoods or to showGoodsDialog. The master code is
 * shown in a tutor dialog that is queued through DialogManager.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.addGlidePreloader
import com.airbnb.epoxy.glidePreloader
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.bridge.jd.JdShopHelper
import com.valvozo.bridge.pdd.authorizeTaobao
import com.valvozo.bridge.taobao.TaobaoAuthHelper.openGoodsDetailAsync
import com.valvozo.common.ApiInterface
import com.valvozo.epoxy.NoScrollLayoutManager
import com.valvozo.epoxy.view.freeOrder.ProgressGoodsItemViewModel
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.model.FreeOrderState
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.attachToBaseViewModel
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.module.common.PlatformUtils.findPlatform
import com.valvozo.util.ImmersionBarHelper
import com.zx.common.utils.ExtensionsUtils
import com.valvozo.util.hideLoading
import com.valvozo.util.navigateToLogin
import com.valvozo.util.showLoading
import com.valvozo.util.showSimpleDialog
import com.valvozo.util.startFragment
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.enqueueDialog
import com.zx.common.utils.launchMain

/**
 * 新人免单界面
 */

@Route(
    name = "新人免单页面",
    path = "/valvozo/module/fragment/main/home/content/favourite/icon/freeOrder"
)
class FreeOrderFragment : BaseFragment() {
    init {
        // Registered in init so the interceptor is in place before any lifecycle callback of this
        // fragment runs.
        registerInterceptFactory(LoginInterceptor)
    }

    private val viewModel: FreeOrderViewModel by viewModels()

    /**
     * Built on first access from setupRecycler. It is a field of the fragment, so a recreated view
     * gets the same controller instance.
     */
    private val controllerLazy = lazy { createFreeOrderController() }
    private val controller: FreeOrderController by controllerLazy

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When there is no login, the navigation to login is launched on the main thread, but
        // attaching and creating this fragment still go on.
        val isLogin = ApiInterface.hasLogin()
        if (!isLogin) {
            launchMain {
                navigateToLogin()
            }
        }
    }

    /**
     * requireView() throws until onCreateView has returned a view; each access looks it up in the
     * current view, so a view made again gets its own recycler.
     */
    private val recycler: EpoxyRecyclerView
        get() = requireView().findViewById(R.id.recycler)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored; the layout is inflated with attachToRoot false because the
        // fragment manager adds the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.valvozo_layout_single_epoxy_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller is set on the recycler before observeLiveData runs, so data that LiveData
        // delivers at once already has a bound list to go into.
        attachToBaseViewModel(viewModel)
        setupRecycler(view)
        observeLiveData()
        initImmersiveBar()
    }

    private fun setupRecycler(view: View) {
        recycler.setController(controller)
        recycler.setBackgroundResource(R.color.valvozo_red)
        recycler.layoutManager = NoScrollLayoutManager(view.context)
        // Gives the models visibility events while they scroll in and out of the recycler.
        EpoxyVisibilityTracker().attach(recycler)

        // Preloads images only for ProgressGoodsItemViewModel models, keyed by their imageUrl.
        recycler.addGlidePreloader(
            Glide.with(recycler),
            preloader = glidePreloader { requestManager, model: ProgressGoodsItemViewModel, _ ->
                requestManager.load(model.imageUrl)
            }
        )

        // Builds the models once from the controller's current state, before any LiveData value
        // has been set on it.
        controller.requestModelBuild()
    }

    private fun initImmersiveBar() {
        ImmersionBarHelper.immersionBarFor(this)
            .navigationBarColor(R.color.valvozo_white, 1.0f)
            .navigationBarDarkIcon(true, 1.0f)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.valvozo_white, 1.0f)
            .statusBarDarkFont(true, 1.0f)
            .init()
    }

    /**
     * The answer does not come back from this call; it arrives later through goodsLiveData and is
     * handled in observeLiveData.
     */
    fun submitGoods(goods: FreeOrderGoodsDto) {
        viewModel.submitGoods(goods)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A refresh happens only when saved state is not allowed; otherwise the view model's
        // existing data is shown as it is.
        if (!viewModel.isSaveStateAllowed) {
            viewModel.refresh()
        }
    }

    private fun observeLiveData() {
        // Bound to viewLifecycleOwner, so these observers are dropped when the view is destroyed
        // and registered again for the next view.
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            controller.setGoods(it)
        }
        viewModel.masterCodeLiveData.observe(viewLifecycleOwner) {
            // The tutor dialog pops up by itself only when saved state is not allowed, but the
            // controller gets the code in every case.
            if (!viewModel.isSaveStateAllowed) {
                showTutorWxDialog(it)
            }
            controller.setMasterCode(it)
        }
        // Set again on each view creation, which replaces the callback set for the previous view.
        controller.setCopyMasterCodeCallback {
            showTutorWxDialog(it)
        }
        viewModel.goodsLiveData.observe(viewLifecycleOwner) {
            // Status 0 opens the goods directly; any other status shows a dialog built from the
            // state's desc.
            if (it.status == 0) {
                openGoods(it)
            } else {
                showGoodsDialog(it)
            }
        }
    }

    private fun showTutorWxDialog(code: String?) {
        // Nothing is built or shown unless ApiInterface.requireLogin() returns true.
        if (ApiInterface.requireLogin()) {
            val rootView = LayoutInflater.from(requireContext())
                .inflate(R.layout.valvozo_dialog_tutor_wx, null)
            // A null or empty code shows the "nothing" and "get" texts with a confirm button; a
            // non-empty code is shown in place of them with a copy button.
            if (code.isNullOrEmpty()) {
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx).isVisible = false
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_nothing).isVisible = true
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_get).isVisible = true
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx_btn).text = "确认"
            } else {
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx).isVisible = true
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx).text = code
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_nothing).isGone = true
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_get).isGone = true
                rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx_btn).text = "复制导师微信号"
            }
            val dialog = ValvozoDialog.createDialog(
                requireContext(), rootView, ValvozoDialog.getTransparentThemeId()
            ).setViewClickListener(rootView.findViewById<ImageView>(R.id.valvozo_dialog_tutor_wx_cancel))
                .setViewClickListener(rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_get)) {
                    // The "get" text asks the view model to apply for a master code.
                    viewModel.applyForMasterCode()
                }
                .setViewClickListener(rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx_btn)) {
                    ExtensionsUtils.setClipBoard(code)
                }
                .enableOutsideTouchCancel()
            // The dialog is queued with this fragment's lifecycle instead of being shown at once.
            DialogManager.forLifecycleOwner(this).enqueueDialog(dialog)
            // A tap on the title opens the image page route with no arguments.
            rootView.findViewById<TextView>(R.id.valvozo_dialog_tutor_title).setOnClickListener {
                startFragment("/valvozo/module/main/me/fragment/image") {}
            }
        }
    }

    private fun showGoodsDialog(state: FreeOrderState) {
        showSimpleDialog {
            // The title is hidden, so the message (state.desc) carries the whole dialog.
            initTitle { view ->
                view.isGone = true
            }

            initMessage { view ->
                view.text = state.desc
            }

            initPositive { view ->
                view.text = "查看商品"
                view.setOnClickListener {
                    dismiss()
                    // Both values come from state.item, so a null item passes null id and
                    // platform.
                    startFragment("/valvozo/module/fragment/main/home/content/detail") {
                        withString("id", state.item?.id)
                        withString("platform", state.item?.platform)
                    }
                }
            }

            initNegative { view ->
                view.text = "去分享"
                view.setOnClickListener {
                    dismiss()
                    state.item?.let {
                        // Sharing runs only when the state has an item, and passes it on with this
                        // fragment.
                        FavouriteOrderHelper.submitGoodsOrder(it, this@FreeOrderFragment)
                    }
                }
            }
        }
    }

    private fun openGoods(state: FreeOrderState) {
        // A state without an item is ignored with no message.
        val item = state.item ?: return

        val couponUrl = state.couponUrl
        // The toast shows only when both are empty: couponUrl "" and id null stops here, while a
        // non-empty couponUrl with a null id goes on to the platform branch.
        if (couponUrl.isNullOrEmpty() && item.id.isNullOrEmpty()) {
            showToast("商品优惠券已失效")
            return
        }

        // The platform string picks the branch. The Taobao/Tmall and PDD branches show loading
        // around a suspending call in launchMain, while JD jumps at once.
        when (findPlatform(item.platform)) {
            Platform2.TB, Platform2.TM -> {
                launchMain {
                    showLoading()
                    openGoodsDetailAsync(item.id)
                    hideLoading()
                }
            }
            Platform2.JD -> {
                JdShopHelper.jumpToJdApp(item.id)
            }
            Platform2.PDD -> {
                launchMain {
                    showLoading()
                    authorizeTaobao(item.id)
                    hideLoading()
                }
            }
            else -> {
                showToast("无法识别的商品")
                // Unknown platforms only get a toast.
                hideLoading()
            }
        }
    }
}
