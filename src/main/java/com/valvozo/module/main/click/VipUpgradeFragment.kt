/*
 * Shows the VIP upgrade screen: it reads the user's level, asks UpgradeViewModel for the progress
 * toward the next level, and fills up to three requirement rows and the upgrade button from the
 * answer. Control runs from the user-info LiveData observer, which sets level and calls
 * loadUpgradeInfo(level + 1), to the progress observer, which caches vipInfo and calls refreshUi.
 * refreshUi recomputes tasksDone, which the upgrade button checks before calling checkUpgrade. A
 * true upgrade result sets the persisted isUpdating flag, and refreshUi clears it and broadcasts a
 * home refresh once the server stops reporting upStatus 1. reloadData picks between a fresh
 * request and the cache using login state, the cached level and isUpdating.
 */
package com.valvozo.module.main.click

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.common.Key
import com.valvozo.common.Router
import com.valvozo.common.UserInfoManager
import com.valvozo.model.Progress
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.setImmersionTransparent
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.zx.common.dialog.CommonDialog
import com.zx.common.utils.PreferenceProperty
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.observe
import com.valvozo.util.startFragment

/**
 * Registers the fragment with ARouter under this path, so it can be opened by route instead of by
 * class.
 */
@Route(name = "主页-> 升级VIP页面", path = "/valvozo/module/fragment/main/vip")
class VipUpgradeFragment : BaseFragment() {

    /**
     * Fragment-scoped view model; its upgradeResult and progress LiveData drive the observers set
     * up in onViewCreated.
     */
    private val viewModel by viewModels<UpgradeViewModel>()

    /**
     * Read and written through PreferenceProperty under the key vip_is_updating with default
     * false, rather than held as a plain field; set after a true upgrade result or while upStatus
     * is 1, and cleared by refreshUi.
     */
    private var isUpdating by PreferenceProperty(
        { "vip_is_updating" }, Boolean::class.javaObjectType, false
    ).toPreferenceState()

    /**
     * Lets the first user-info emission through even when the fragment is not visible; later
     * emissions are handled only while isVisibleNow() is true.
     */
    private var needsRefresh = true
    /**
     * Last progress delivered by the view model; null until the first load, which reloadData
     * treats as a reason to request again.
     */
    private var vipInfo: Progress? = null
    /**
     * Level taken from getUserInfo; 0 means unknown or logged out, levels 1 and 2 can upgrade, and
     * 3 or above shows the highest-level section.
     */
    private var level = 0
    /**
     * True only when every shown requirement row has isOk equal to "1"; recomputed by refreshUi
     * and read by the upgrade button.
     */
    private var tasksDone = false
    /**
     * Chooses the benefit panel: level1_right when true, level2_right otherwise.
     */
    private var level1Visible = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of the three task buttons routes by its own row title: a title containing the
        // invite word opens the invitation page, any other title opens the friend page with
        // PICTURE_TYPE 0.
        view.findViewById<TextView>(R.id.valvozo_vip_promote_task1).setOnClickListener {
            when {
                view.findViewById<TextView>(R.id.valvozo_vip_promote1).text.contains("邀请") -> {
                    Router.navigation(Router.Fragment_MyPage_MyInvitation)
                }
                else -> {
                    val bundle = Bundle()
                    bundle.putInt(Key.PICTURE_TYPE, 0)
                    startFragment("/valvozo/module/fragment/main/friend") { with(bundle) }
                }
            }
        }

        view.findViewById<TextView>(R.id.valvozo_vip_promote_task2).setOnClickListener {
            when {
                view.findViewById<TextView>(R.id.valvozo_vip_promote2).text.contains("邀请") -> {
                    Router.navigation(Router.Fragment_MyPage_MyInvitation)
                }
                else -> {
                    val bundle = Bundle()
                    bundle.putInt(Key.PICTURE_TYPE, 0)
                    startFragment("/valvozo/module/fragment/main/friend") { with(bundle) }
                }
            }
        }

        view.findViewById<TextView>(R.id.valvozo_vip_promote_task3).setOnClickListener {
            when {
                view.findViewById<TextView>(R.id.valvozo_vip_promote3).text.contains("邀请") -> {
                    Router.navigation(Router.Fragment_MyPage_MyInvitation)
                }
                else -> {
                    val bundle = Bundle()
                    bundle.putInt(Key.PICTURE_TYPE, 0)
                    startFragment("/valvozo/module/fragment/main/friend") { with(bundle) }
                }
            }
        }

        view.findViewById<TextView>(R.id.valvozo_vip_update_btn).setOnClickListener {
            if (!ApiInterface.hasLogin()) {
                Router.navigation(Router.Fragment_Login)
            } else if (level < 3 && tasksDone) {
                // The loader is hidden later, either by a false upgrade result or by the next
                // progress emission.
                showLoading()
                viewModel.checkUpgrade()
            } else {
                showToast("请完成全部升级条件")
            }
        }

        // VIP级别按钮：切换显示对应级别的权益详情
        view.findViewById<TextView>(R.id.valvozo_vip_level1_btn).setOnClickListener {
            level1Visible = true
            updateLevelVisibility()
        }
        view.findViewById<TextView>(R.id.valvozo_vip_level2_btn).setOnClickListener {
            level1Visible = false
            updateLevelVisibility()
        }

        // A true result marks the upgrade pending and calls delay(0L) while leaving the loader up;
        // a false or null result hides it and shows the server-error toast.
        viewModel.upgradeResult.observe(viewLifecycleOwner) { s ->
            if (s != null && s) {
                isUpdating = true
                viewModel.delay(0L)
                showToast("申请成功，请稍后...")
            } else {
                hideLoading()
                showToast("服务器异常，请稍候重试")
            }
        }

        // 用户信息变化时，重新读取等级并刷新晋升信息
        UserInfoManager.getUserInfoLiveData().observe(viewLifecycleOwner) {
            if (needsRefresh || isVisibleNow()) {
                needsRefresh = false
                // Reset first so a missing level in user info leaves 0 rather than a stale value.
                level = 0
                val token = ApiInterface.getToken()
                // A missing or empty token clears the stored user info before the level is read.
                if (token.isNullOrEmpty()) {
                    ApiInterface.setUserInfo(null)
                }
                ApiInterface.getUserInfo()?.level?.let { level = it }
                // Without a level, a logged-in user gets the load-error dialog and a logged-out
                // one gets the login prompt drawn by refreshUi.
                if (level <= 0) {
                    hideLoading()
                    if (ApiInterface.hasLogin()) {
                        showLoadError()
                    } else {
                        refreshUi()
                    }
                } else {
                    // Asks for the next level's requirements, e.g. level 1 requests 2; the answer
                    // arrives through viewModel.progress.
                    viewModel.loadUpgradeInfo(level + 1)
                }
            }
        }

        // Each emission hides the loader, replaces the cached vipInfo and redraws from it.
        viewModel.progress.observe(viewLifecycleOwner) {
            hideLoading()
            vipInfo = it
            refreshUi(it)
        }

        // First call made with 10; reloadData and the error dialog call it with 0 instead.
        viewModel.delay(10L)
    }

    /**
     * Shows exactly one of the two benefit panels; uses requireView, so it must only run while the
     * view exists.
     */
    private fun updateLevelVisibility() {
        requireView().apply {
            findViewById<LinearLayout>(R.id.valvozo_vip_level1_right).visibility =
                if (level1Visible) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.valvozo_vip_level2_right).visibility =
                if (level1Visible) View.GONE else View.VISIBLE
        }
    }

    override fun reloadData() {
        super.reloadData()
        setImmersionTransparent()
        // Logged in, a missing cache or a level that no longer matches user info calls delay(0L);
        // otherwise a pending upgrade calls delay(10L) and a settled one re-requests level + 1.
        // Logged out, it only redraws from the cache.
        if (ApiInterface.hasLogin()) {
            if (vipInfo == null || ApiInterface.getUserInfo()?.level != level) {
                viewModel.delay(0L)
            } else {
                if (isUpdating) {
                    viewModel.delay(10L)
                } else {
                    viewModel.loadUpgradeInfo(level + 1)
                }
            }
        } else {
            refreshUi(vipInfo)
        }
    }

    /**
     * Resets tasksDone and hides rows 2 and 3 first, so a shorter list never leaves stale rows or
     * a stale true flag behind.
     */
    private fun refreshUi(info: Progress? = null) {
        updateLevelVisibility()
        tasksDone = false
        requireView().findViewById<ConstraintLayout>(R.id.valvozo_vip_promote_requires2).visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.valvozo_vip_promote_requires3).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).isClickable = true
        // Logged-out users get placeholder texts and the login button, and info is not read at
        // all.
        if (!ApiInterface.hasLogin()) {
            requireView().findViewById<TextView>(R.id.valvozo_vip_promote1).text = "晋升条件(登录后查看)"
            requireView().findViewById<ProgressBar>(R.id.valvozo_vip_progressbar1).progress = 0
            requireView().findViewById<TextView>(R.id.valvozo_vip_promote_num1).text = "晋升进度"
            requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text = "* 需要登录才能查看到晋级条件"
            requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).text = "立即登录"
            requireView().findViewById<LinearLayout>(R.id.valvozo_vip_upgrade_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.valvozo_vip_highest_layout).visibility = View.GONE
            return
        }
        // Upgrade section for levels below 3, highest-level section for 3 and above.
        requireView().findViewById<LinearLayout>(R.id.valvozo_vip_upgrade_layout).visibility =
            if (level < 3) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.valvozo_vip_highest_layout).visibility =
            if (level >= 3) View.VISIBLE else View.GONE
        // Level 3 may draw without info, falling back to its built-in text; any other level
        // without info shows the error dialog and stops.
        if (info == null && level != 3) {
            showLoadError()
            return
        }
        // Per level, a server upDesc wins over the built-in description; levels outside 1 to 3
        // show the error dialog but still continue to the checks below.
        when (level) {
            1 -> {
                info?.upDesc?.let {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text = "* $it"
                } ?: let {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text = "* 需所有目标达到100%，即可升级团长"
                }
                requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).text = "立即升级"
                requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).isClickable = true
            }
            2 -> {
                info?.upDesc?.let {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text = "* $it"
                } ?: let {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text = "* 需所有目标达到100%，即可升级总监"
                }
                requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).text = "立即升级"
                requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).isClickable = true
            }
            3 -> {
                info?.upDesc?.let {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text = "* $it"
                } ?: let {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn_desc).text =
                        "* 想要获取更高权益，请添加客服咨询"
                }
                requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).text = "立即添加"
                requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).isClickable = true
            }
            else -> {
                showLoadError()
            }
        }
        // upStatus 1 below level 3 means an upgrade is under review, so the flag is set and the
        // button disabled with a per-level message.
        if (level < 3 && info?.upStatus == 1) {
            val updateStr = when (level) {
                1 -> "团长升级中..."
                2 -> "总监升级中..."
                else -> "晋升审核中..."
            }
            isUpdating = true
            requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).text = updateStr
            requireView().findViewById<TextView>(R.id.valvozo_vip_update_btn).isClickable = false

        } else if (isUpdating) {
            // Reached when no review is reported but the flag was set, so the flag is cleared once
            // and the home list refresh broadcast is sent a single time.
            isUpdating = false
            ExtensionsUtils.sendLocalBroadcast(this, "event_refresh_home_page_list")
        }

        // Rows are filled from list indices 0 to 2 only; any entries after the third are not
        // shown.
        if (ExtensionsUtils.nonNull(info) && ExtensionsUtils.nonNull(info!!.list) && info.list!!.isNotEmpty()) {
            info.list!!.let {
                requireView().findViewById<TextView>(R.id.valvozo_vip_promote1).text = it[0].title
                requireView().findViewById<TextView>(R.id.valvozo_vip_promote_num1).text = it[0].hadNum
                // rate is scaled by 1000 and truncated, e.g. rate 0.456 becomes progress 456.
                requireView().findViewById<ProgressBar>(R.id.valvozo_vip_progressbar1).progress =
                    (it[0].rate!! * 1000).toInt()
                // Starts from row 1 and is ANDed with each further row, so one unfinished row
                // keeps the upgrade blocked.
                tasksDone = it[0].isOk!! == "1"
                // The label follows the title in the same way as the click routing in
                // onViewCreated: invite rows get the invite label, all others the share label.
                if (requireView().findViewById<TextView>(R.id.valvozo_vip_promote1).text.contains("邀请")) {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_promote_task1).text = "去邀请"
                } else {
                    requireView().findViewById<TextView>(R.id.valvozo_vip_promote_task1).text = "去分享"
                }

                if (it.size > 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.valvozo_vip_promote_requires2).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.valvozo_vip_promote2).text = it[1].title
                    requireView().findViewById<TextView>(R.id.valvozo_vip_promote_num2).text = it[1].hadNum
                    requireView().findViewById<ProgressBar>(R.id.valvozo_vip_progressbar2).progress =
                        (it[1].rate!! * 1000).toInt()
                    tasksDone = tasksDone && it[1].isOk!! == "1"
                    if (requireView().findViewById<TextView>(R.id.valvozo_vip_promote2).text.contains("邀请")) {
                        requireView().findViewById<TextView>(R.id.valvozo_vip_promote_task2).text = "去邀请"
                    } else {
                        requireView().findViewById<TextView>(R.id.valvozo_vip_promote_task2).text = "去分享"
                    }
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.valvozo_vip_promote_requires2).visibility =
                        View.GONE
                }

                if (it.size > 2) {
                    requireView().findViewById<ConstraintLayout>(R.id.valvozo_vip_promote_requires3).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.valvozo_vip_promote3).text = it[2].title
                    requireView().findViewById<TextView>(R.id.valvozo_vip_promote_num3).text = it[2].hadNum
                    requireView().findViewById<ProgressBar>(R.id.valvozo_vip_progressbar3).progress =
                        (it[2].rate!! * 1000).toInt()
                    tasksDone = tasksDone && it[2].isOk!! == "1"
                    if (requireView().findViewById<TextView>(R.id.valvozo_vip_promote3).text.contains("邀请")) {
                        requireView().findViewById<TextView>(R.id.valvozo_vip_promote_task3).text = "去邀请"
                    } else {
                        requireView().findViewById<TextView>(R.id.valvozo_vip_promote_task3).text = "去分享"
                    }
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.valvozo_vip_promote_requires3).visibility =
                        View.GONE
                }
            }
        }
    }

    private fun showLoadError() {
        // Only shown while visible; the dialog's confirm button shows the loader and calls
        // delay(0L).
        if (isVisibleNow()) {
            val itemView =
                LayoutInflater.from(requireContext()).inflate(R.layout.valvozo_dialog_load_error, null)
            CommonDialog.create(requireContext(), itemView, CommonDialog.getDefaultThemeId()).setViewClickListener(
                itemView.findViewById<TextView>(
                    R.id.valvozo_dialog_load_error_comfirm
                )
            ) {
                showLoading()
                viewModel.delay(0L)
            }.showForDuration(-1L)
        }
    }
}
