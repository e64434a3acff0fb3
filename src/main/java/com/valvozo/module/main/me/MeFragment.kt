/*
 * Builds the "me" tab: it inflates the layout, sets up the banner carousel and the scrolling
 * notice, attaches click handlers to the profile, income, service and ad controls, and redraws the
 * user section from ApiInterface.userDetailInfo. Data arrives through three streams: the
 * UserInfoManager LiveData triggers refreshUserInfo, viewModel.bannerData fills the banner
 * adapter, and viewModel.tutorCode reopens the tutor dialog with a loaded code. onVisible and
 * onInvisible start and stop the banner auto-turning and the marquee. hideInviteCode and
 * hideNotice carry user choices between refreshes. The visibility of the vip image depends on the
 * banner and notice visibility at the time it is computed.
 */
package com.valvozo.module.main.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.model.BannerData
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.setImmersionTransparent
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.module.common.fromYpgValue
import com.valvozo.module.main.me.notice.MarqueeTextView
import com.valvozo.util.glideManager
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.valvozo.util.startFragment
import com.valtavel.cycleviewpager2.CycleViewPager2
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.enqueueDialog
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Mock
import com.zx.common.utils.getColor
import com.zx.common.utils.observe
import com.zx.common.utils.property
import com.zx.common.aspect.annotations.Debounce
import com.valvozo.WebUrls
import com.valvozo.module.main.me.invite.PostcardUrlSetter
import com.zx.common.utils.view.ViewFinder

/**
 * 主页面-我的
 */
@Route(name = "主页->我的页面", path = "/valvozo/module/fragment/main/me")
class MeFragment : BaseFragment() {
    /**
     * Flipped by the hide button and read by refreshUserInfo, which masks the invite code while it
     * is true; stored through the property delegate under key hide_invitecode, default false.
     */
    private var hideInviteCode by property("hide_invitecode", false)
    /**
     * Holds the text of the notice the user last closed; a notice is shown only when its text
     * differs from this, so a new notice text appears again.
     */
    private var hideNotice by property("hide_notice", "")
    private val viewModel: MeViewModel by viewModels()
    /**
     * Lets the first user-info emission redraw the page even if it is not visible yet; after that,
     * emissions redraw only while visible.
     */
    private var firstLoad = true
    /**
     * When this is 0, refreshUserInfo hides the ad interaction area no matter what isAdEnabled
     * returns.
     */
    private var sMaxSplashAdTimes by property("max_splash_ad_times", 0)
    /**
     * The layout is inflated without attaching; the container only supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_me, container, false)
    }

    /**
     * initBanner must run before observeViewModel, because the banner observer casts the pager
     * adapter to MeBannerAdapter; listeners and observers are in place before loading starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBanner()
        initClickListeners()
        observeViewModel()
        // waitFor is called with 10 here and with 30 each time the page becomes visible.
        viewModel.waitFor(10L)
        viewModel.loadBanners()
    }

    /**
     * Gives the carousel its adapter and a 3000 ms auto-turn, styles the marquee notice, then
     * turns off nested scrolling on the pager's inner RecyclerView so it does not dispatch nested
     * scroll events to the scrolling parent.
     */
    private fun initBanner() {
        // This MeBannerAdapter instance is the one the bannerData observer later casts and fills.
        com.valtavel.cycleviewpager2.CycleViewPager2Helper(requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner))
            .setAdapter(MeBannerAdapter()).setAutoTurning(3000L).build()

        val notice = requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice)
        MarqueeTextView.of(notice)
            .setTextColor(R.color.valvozo_text_black)
            .setTextSize(ExtensionsUtils.sp2px(14f).toFloat())
            .init()

        val banner = requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner)
        // If ViewFinder finds no matching RecyclerView, nothing is changed.
        ViewFinder.findView(banner, RecyclerView::class.java, PagerRecyclerFilter)?.also {
            it.isNestedScrollingEnabled = false
        }
    }

    /**
     * Nickname, avatar and edit icon all open the personal info page; only the avatar passes enter
     * and exit animations.
     */
    private fun initClickListeners() {
        // 昵称
        requireView().findViewById<TextView>(R.id.valvozo_me_nikename).setOnClickListener {
            // 个人信息
            startFragment(RONTE_VALVOZO_ME_PERSONAL_INFO_FRAGMENT)
        }
        // 头像
        requireView().findViewById<ImageView>(R.id.valvozo_me_icon).setOnClickListener {
            // 个人信息
            startFragment(
                RONTE_VALVOZO_ME_PERSONAL_INFO_FRAGMENT,
                AnimConfigurer(R.anim.anim_right_in, R.anim.anim_alpha_out2)
            )
        }
        // 复制邀请码
        requireView().findViewById<LinearLayout>(R.id.valvozo_me_invite_layout)
            ?.setOnClickListener(InviteCodeCopyClickListener)
        // When the server switch is off, only the text colour of the hide button changes; its
        // click listener is still attached below.
        if (!LoginManager.isServerSwitchOn()) {
            requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide)
                .setTextColor(getColor(R.color.valvozo_text_brown))
        }
        // 隐藏邀请码
        requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide)?.setOnClickListener {
            // Redraws at once instead of waiting for the next user-info emission, so the mask
            // toggles immediately.
            hideInviteCode = !hideInviteCode
            refreshUserInfo()
        }
        // 初始密码
        requireView().findViewById<TextView>(R.id.valvozo_me_password_apply)?.setOnClickListener {
            showToast("")
        }
        // 编辑用户信息
        requireView().findViewById<ImageView>(R.id.valvozo_me_user_info)?.setOnClickListener {
            // 个人信息
            startFragment(RONTE_VALVOZO_ME_PERSONAL_INFO_FRAGMENT)
        }
        // 提现
        requireView().findViewById<View>(R.id.valvozo_me_withdraw).setOnClickListener {
            startFragment(RONTE_VALVOZO_ME_WITHDRAW_FRAGMENT)
        }
        // 我的订单
        requireView().findViewById<TextView>(R.id.valvozo_me_myorders).setOnClickListener {
            startFragment(RONTE_VALVOZO_ME_MY_ORDER_FRAGMENT, MyOrderFragmentConfigurer)
        }
        // A single listener serves nine views and receives their list index: 0 is the whole
        // layout, 1–2 today's title and value, 3–4 yesterday, 5–6 this month, 7–8 last month.
        // Reordering this list changes the indexes MoneyItemClickListener sees.
        val moneyClickListener = MoneyItemClickListener()
        listOf<View>(
            requireView().findViewById<ConstraintLayout>(R.id.valvozo_me_money_layout),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_today_title),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_today),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_yesterday_title),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_yesterday),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_this_month_title),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_this_month),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_last_month_title),
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_last_month)
        ).forEachIndexed { index, view ->
            view.setOnClickListener {
                moneyClickListener.onClick(it, index)
            }
        }
        //  total
        requireView().findViewById<TextView>(R.id.valvozo_me_total).setOnClickListener {
            startFragment("/valvozo/module/main/me/fragment/month/income")
        }
        // Income, favorites and fans share OrderMarkClickListener and differ only by
        // quickOrderIndex: 0, 3 and 4.
        requireView().findViewById<TextView>(R.id.valvozo_me_income)
            .setOnClickListener(OrderMarkClickListener(quickOrderIndex = 0))
        // 收藏
        requireView().findViewById<TextView>(R.id.valvozo_me_favorites)
            .setOnClickListener(OrderMarkClickListener(quickOrderIndex = 3))
        // 粉丝
        requireView().findViewById<TextView>(R.id.valvozo_me_fans)
            .setOnClickListener(OrderMarkClickListener(quickOrderIndex = 4))
        // 邀请好友
        requireView().findViewById<TextView>(R.id.valvozo_me_invite).setOnClickListener(InviteClickListener(this))
        // 关闭公告
        requireView().findViewById<ImageView>(R.id.valvozo_me_notice_close).setOnClickListener {
            // Stores the current notice text only when one exists; the layout then stays hidden
            // until refreshUserInfo meets a notice with different text.
            ApiInterface.userDetailInfo?.notice?.also {
                hideNotice = it
            }
            requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice).stop()
            requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout).visibility = View.GONE
            Mock.mock("close_notice")
        }
        // 切换公告滚动
        requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout).setOnClickListener {
            // Tapping the notice toggles the marquee, restarting it with the same argument used in
            // onVisible.
            val noticeView = requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice)
            if (noticeView.isRunning()) {
                noticeView.stop()
            } else {
                noticeView.start(1)
            }
        }
        // VIP 开通
        requireView().findViewById<ImageView>(R.id.valvozo_me_vip).setOnClickListener(VipClickListener(this))
        // The vip text badge uses a different listener from the vip image above.
        requireView().findViewById<TextView>(R.id.valvozo_me_vip2).setOnClickListener(VipNewClickListener(this))
        // 导师微信
        requireView().findViewById<TextView>(R.id.valvozo_me_tutor).setOnClickListener(
            View.OnClickListener {
                // tutorWx is read at click time, so the dialog reflects the latest user info.
                showTutorDialog(ApiInterface.userDetailInfo?.tutorWx)
            }
        )
        // The guide entry passes only an extraAction that opens the guide page; the search entry
        // below passes only tabIndex 0.
        requireView().findViewById<TextView>(R.id.valvozo_me_guide)
            .setOnClickListener(OrderMarkClickListener(extraAction = {
                startFragment(RONTE_VALVOZO_ME_GUIDE_FRAGMENT)
            }))
        requireView().findViewById<TextView>(R.id.valvozo_me_questions).setOnClickListener(FaqClickListener(this))
        requireView().findViewById<TextView>(R.id.valvozo_me_rule).setOnClickListener(PromotionRulesClickListener(this))
        // 粉丝排行榜
        requireView().findViewById<TextView>(R.id.valvozo_me_fans_ranking).setOnClickListener(
            FansRankingClickListener(this)
        )
        requireView().findViewById<TextView>(R.id.valvozo_me_search)
            .setOnClickListener(OrderMarkClickListener(tabIndex = 0))
        // 客服
        requireView().findViewById<TextView>(R.id.valvozo_me_service).setOnClickListener {
            // If logged in, the service chat opens with the user's npc value. Otherwise a loading
            // indicator covers the login dialog and is hidden in its callback.
            if (ApiInterface.requireLogin()) {
                ImHelper.openDianXiaoMi(ApiInterface.userDetailInfo?.npc)
            } else {
                showLoading()
                ImHelper.openLoginDialog {
                    hideLoading()
                }
            }
        }
        // The two ad tiles resolve their links through viewModel.resolveClickUrl with indexes 0
        // and 1.
        requireView().findViewById<ConstraintLayout>(R.id.valvozo_me_ad_interactive1).setOnClickListener(
            ClickRewardClickListener(this)
        )
        requireView().findViewById<ConstraintLayout>(R.id.valvozo_me_ad_interactive2).setOnClickListener(
            RedPacketClickListener(this)
        )
    }

    /**
     * Returns without a dialog when requireLogin is false. With a wx number, it shows the number
     * and hides the empty and get views. Without one, it shows them, and the get button loads the
     * code. The tutorCode observer then calls this method again with the loaded code, which opens
     * a second dialog in the filled layout. Each call inflates a fresh view.
     */
    private fun showTutorDialog(wxNumber: String?) {
        if (!ApiInterface.requireLogin()) {
            return
        }
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.valvozo_dialog_tutor_wx, null)
        if (!wxNumber.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx).apply {
                visibility = View.VISIBLE
                text = wxNumber
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_nothing).apply {
                visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_get).apply {
                visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx_btn).apply {
                text = ""
            }
        } else {
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx).apply {
                visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_nothing).apply {
                visibility = View.VISIBLE
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_get).apply {
                visibility = View.VISIBLE
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx_btn).apply {
                text = ""
            }
        }
        // The dialog is queued on a DialogManager tied to the parent fragment if there is one,
        // otherwise to this fragment.
        ValvozoDialog.factory2.createDialog(requireContext(), view, ValvozoDialog.factory2.getTransparentThemeId())
            .setViewClickListener(view.findViewById<ImageView>(R.id.valvozo_dialog_tutor_wx_cancel))
            .setViewClickListener(view.findViewById<TextView>(R.id.valvozo_dialog_tutor_get)) {
            showLoading()
            // The loading indicator is hidden in the tutorCode observer once the result arrives.
            viewModel.loadTutorCode()
        }.setViewClickListener(view.findViewById<TextView>(R.id.valvozo_dialog_tutor_wx_btn), TutorWxButtonAction(wxNumber))
            .enableOutsideTouchCancel().apply {
                DialogManager.forLifecycleOwner(parentFragment ?: this@MeFragment)
                    .enqueueDialog(this)
            }
        // Set after the dialog is built; it still works because the dialog uses this same view.
        view.findViewById<TextView>(R.id.valvozo_dialog_tutor_title).setOnClickListener {
            startFragment("/valvozo/module/main/me/fragment/image", PostcardUrlSetter.URL_SETTER)
        }
    }

    /**
     * User info observers use viewLifecycleOwner, so they are dropped with the view; the tutorCode
     * observer uses the fragment itself.
     */
    private fun observeViewModel() {
        UserInfoManager.getUserInfoLiveData().observe(viewLifecycleOwner) {
            // After the first emission, emissions that arrive while the page is hidden are
            // skipped, and onVisible does not redraw.
            if (isVisibleToUser() || firstLoad) {
                refreshUserInfo()
            }
            firstLoad = false
        }
        viewModel.bannerData.observe(
            viewLifecycleOwner
        ) {
            // A null emission is ignored. Otherwise the adapter list is replaced and fully
            // re-notified, the banner is shown, and the vip image is hidden because the banner
            // takes its place.
            it?.let {
                requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner)
                    .run {
                        (adapter as MeBannerAdapter).data = it
                        adapter?.notifyDataSetChanged()
                        visibility = View.VISIBLE
                    }
                requireView().findViewById<ImageView>(R.id.valvozo_me_vip).visibility = View.GONE
                // 启动轮播
                requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner).startAutoTurning()
            }
        }
        // Observed with the fragment as owner, so the observer outlives a recreated view; the
        // hasObservers guard stops a second observer from being added when onViewCreated runs
        // again.
        if (!viewModel.tutorCode.hasObservers()) viewModel.tutorCode.observe(this) {
            hideLoading()
            // A null or empty code shows a toast instead of reopening the dialog.
            if (it.isNullOrEmpty()) {
                showToast("")
            } else {
                showTutorDialog(it)
            }
        }
    }

    // 获取会员信息
    @SuppressLint("")
    private fun refreshUserInfo() {
        // Without a session id, the cached user details are cleared so the logged-out state is
        // drawn below.
        if (ApiInterface.getSessionId().isNullOrEmpty()) {
            ApiInterface.userDetailInfo = null
        }
        // Logged-out branch: shows the default round avatar, hides the mask, badges, invite
        // controls, password entry and notice, and sets the withdraw and total amounts to 0.
        if (ExtensionsUtils.isNull(ApiInterface.userDetailInfo)) {
            Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_me_icon))
                .load(R.drawable.valvozo_head_portrait)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(requireView().findViewById<ImageView>(R.id.valvozo_me_icon))
            requireView().findViewById<ImageView>(R.id.valvozo_me_icon_mask).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_nikename).text = ""
            requireView().findViewById<SuperTextView>(R.id.valvozo_me_life_level).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_vip2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_member).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_invitecode).text = ""
            requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_copy).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_password_apply).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.valvozo_me_withdraw_amount).text = 0.toString()
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_total).text = 0.toString()
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_today).text = ""
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_yesterday).text = ""
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_this_month).text = ""
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_last_month).text = ""
        } else {
            // info cannot be null in this branch, but it is still read with safe calls.
            val info = ApiInterface.userDetailInfo
            // The avatar and its mask change only when avatar is non-null; a null avatar leaves
            // the previous image in place.
            info?.avatar?.also { url ->
                Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_me_icon)).load(url)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(requireView().findViewById<ImageView>(R.id.valvozo_me_icon))
                requireView().findViewById<ImageView>(R.id.valvozo_me_icon_mask).visibility = View.VISIBLE
                Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_me_icon_mask))
                    .load(R.drawable.valvozo_me_portrait_mask)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(requireView().findViewById<ImageView>(R.id.valvozo_me_icon_mask))
            }

            requireView().findViewById<TextView>(R.id.valvozo_me_nikename).text = info?.nickName
            requireView().findViewById<SuperTextView>(R.id.valvozo_me_life_level).apply {
                // Visible only when lifeLevel is exactly 1; null or any other value hides it.
                // vipFlag below follows the same rule.
                visibility = if (info?.lifeLevel == 1) View.VISIBLE else View.GONE
            }
            requireView().findViewById<TextView>(R.id.valvozo_me_vip2).apply {
                visibility = if (info?.vipFlag == 1) View.VISIBLE else View.GONE
            }

            requireView().findViewById<TextView>(R.id.valvozo_me_member).apply {
                visibility = View.VISIBLE
                text = info?.memberName
            }
            // The member level maps to a left drawable through fromYpgValue().getMemberIcon(); a
            // null level keeps whatever drawable was set before.
            info?.memberLevel?.also {
                requireView().findViewById<TextView>(R.id.valvozo_me_member)
                    .setCompoundDrawablesWithIntrinsicBounds(it.fromYpgValue().getMemberIcon(), 0, 0, 0)
            }
            requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_copy).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide).apply {
                visibility = View.VISIBLE
            }
            // When masked, the invite code shows six asterisks instead of the real value.
            if (hideInviteCode) {
                requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide).apply {
                    text = ""
                }
                requireView().findViewById<TextView>(R.id.valvozo_me_invitecode).text = "******"
            } else {
                requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide).apply {
                    text = ""
                }
                requireView().findViewById<TextView>(R.id.valvozo_me_invitecode).text = info?.inviteCode
            }

            // Shown only when passwordStatus is exactly 0; null or any other value hides it.
            requireView().findViewById<TextView>(R.id.valvozo_me_password_apply).visibility =
                if (info?.passwordStatus == null || info.passwordStatus != 0) View.GONE else View.VISIBLE
            val profitInfo = info?.profitInfo
            // Every amount goes through formatTo with 3. The "this month" field shows
            // pendingProfit and the "last month" field shows frozenProfit.
            requireView().findViewById<TextView>(R.id.valvozo_me_withdraw_amount).text =
                ExtensionsUtils.formatTo(profitInfo?.cashOut, 3)
            requireView().findViewById<TextView>(R.id.valvozo_me_withdraw_rule).text = profitInfo?.cashDesc
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_total).text =
                ExtensionsUtils.formatTo(profitInfo?.totalProfit, 3)
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_today).text =
                "" + ExtensionsUtils.formatTo(profitInfo?.todayProfit?.total, 3)
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_yesterday).text =
                "" + ExtensionsUtils.formatTo(profitInfo?.yesterdayProfit?.total, 3)
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_this_month).text =
                "" + ExtensionsUtils.formatTo(profitInfo?.pendingProfit, 3)
            requireView().findViewById<TextView>(R.id.valvozo_me_estimate_last_month).text =
                "" + ExtensionsUtils.formatTo(profitInfo?.frozenProfit, 3)

            val notice = info?.notice
            // Example: if hideNotice holds "A", a notice "A" stays hidden, while a notice "B" is
            // shown.
            if (!notice.isNullOrEmpty() && notice != hideNotice) { // 公告不为空，没有被隐藏
                requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout).apply {
                    visibility = View.VISIBLE
                }
                // The vip image is hidden because the notice occupies its place.
                requireView().findViewById<ImageView>(R.id.valvozo_me_vip).visibility = View.GONE
                val textView =
                    MarqueeTextView.of(requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice))
                textView.setText(notice)
                val noticeView = requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice)
                // The marquee starts here only when visible and not already running; otherwise
                // onVisible starts it later.
                if (isVisibleToUser() && !noticeView.isRunning()) {
                    noticeView.start(1)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout).apply {
                    visibility = View.GONE
                }
            }
        }

        // With ads enabled, the vip image is hidden and the ad area is shown. Otherwise the vip
        // image is shown only if both banner and notice are gone; for example, a visible banner
        // with a hidden notice keeps it hidden. This check must run after the notice visibility is
        // set above.
        if (viewModel.isAdEnabled()) {
            requireView().findViewById<ImageView>(R.id.valvozo_me_vip).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.valvozo_me_ad_interactive).visibility =
                View.VISIBLE
        } else {
            listOf<View>(
                requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner),
                requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout),
            ).let {
                if (it.map { it.visibility == View.VISIBLE }.any {
                        it
                    }) {
                    requireView().findViewById<ImageView>(R.id.valvozo_me_vip).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.valvozo_me_vip).visibility = View.VISIBLE
                }
            }
            requireView().findViewById<LinearLayout>(R.id.valvozo_me_ad_interactive).visibility = View.GONE
        }
        // Applied last, so it overrides the ad-enabled branch.
        if (sMaxSplashAdTimes == 0) { //  开屏广告不启动时，隐藏广告互动
            requireView().findViewById<LinearLayout>(R.id.valvozo_me_ad_interactive).visibility = View.GONE
        }
    }

    /**
     * Restarts the banner turning and the marquee only if their containers are visible; it does
     * not redraw user info.
     */
    override fun onVisible() {
        super.onVisible()
        setImmersionTransparent()
        viewModel.waitFor(30L)
        requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner).apply {
            if (visibility == View.VISIBLE) {
                startAutoTurning()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.valvozo_me_notice_layout)
            .apply {
                if (visibility == View.VISIBLE) {
                    requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice).start(1)
                }
            }
    }

    /**
     * Stops both animations unconditionally whenever the page is hidden.
     */
    override fun onInvisible() {
        super.onInvisible()
        requireView().findViewById<CycleViewPager2>(R.id.valvozo_me_banner).stopAutoTurning()
        requireView().findViewById<MarqueeTextView>(R.id.valvozo_me_notice).stop()
    }

    /**
     * An object holding no fragment reference. It copies the invite code only when user details
     * exist, and clicks are debounced to 1000 ms.
     */
    internal object InviteCodeCopyClickListener : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ExtensionsUtils.nonNull(ApiInterface.userDetailInfo)) {
                val user = ApiInterface.userDetailInfo
                val code = user?.inviteCode
                ExtensionsUtils.setClipBoard(code)
            }
        }
    }

    /**
     * Opens the FAQ web page with a title extra; the rules listener below does the same with the
     * rules URL.
     */
    internal class FaqClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            fragment.startFragment(WebUrls.getQuestionsUrl()) {
                withString("title", "常见问题")
            }
        }
    }

    internal class PromotionRulesClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            fragment.startFragment(WebUrls.getRulesUrl()) {
                withString("title", "推广规则")
            }
        }
    }

    /**
     * Opens the fans ranking route, debounced to 1000 ms.
     */
    internal class FansRankingClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            fragment.startFragment("/valvozo/module/main/me/activity/fans/ranking")
        }
    }

    /**
     * resolveClickUrl(0) may return null; in that case nothing opens and Mock.mock is not called.
     * The red packet listener below follows the same pattern with index 1.
     */
    internal class ClickRewardClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            val link = fragment.viewModel.resolveClickUrl(0)
            if (link != null) {
                fragment.startFragment(link) {
                    withString("title", "点击领奖")
                }
                Mock.mock("click_ad_reward")
            }
        }
    }

    internal class RedPacketClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            val link = fragment.viewModel.resolveClickUrl(1)
            if (link != null) {
                fragment.startFragment(link) {
                    withString("title", "红包福利")
                }
                Mock.mock("click_ad_red")
            }
        }
    }

    /**
     * A looping pager adapter whose real item count is the size of data; the bannerData observer
     * replaces data wholesale and then calls notifyDataSetChanged.
     */
    class MeBannerAdapter : com.valtavel.cycleviewpager2.adapter.LoopPagerAdapter<MeBannerViewHolder>() {
        var data: List<BannerData> = ArrayList()
        /**
         * Delegates the click to the BannerData at that index.
         */
        val onItemClick: (Int, View) -> Unit = { p: Int, v: View ->
            data[p].onClick(v)
        }

        /**
         * position is used directly as an index into data; the click listener is reassigned on
         * every bind and captures that position.
         */
        override fun bindRealViewHolder(holder: MeBannerViewHolder, position: Int) {
            data[position].img.let { url ->
                glideManager.load(url).apply(RequestOptions.centerCropTransform()).into(holder.image)
            }
            holder.itemView.setOnClickListener {
                onItemClick(position, it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeBannerViewHolder {
            return MeBannerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.valvozo_layout_item_me_banner, parent, false)
            )
        }

        /**
         * Returns 0 for an empty list, so the carousel then has no real items.
         */
        override fun getRealItemCount(): Int {
            return data.size
        }
    }

    /**
     * Caches the banner image view once per holder so that binding does not look it up again.
     */
    class MeBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.valvozo_me_banner_image)
    }
}
