/*
 * Builds the "me" page: the toolbar menu, the click handlers for orders, wallet, team,
 * withdrawals, fans, help pages and ads, and the display of the user's profile and counts. Click
 * handlers are attached once the enter animation ends. onRefresh fetches the user's info through
 * refreshUser, stores it in ApiInterface.userDetailInfo, then fills the views from
 * ApiInterface.userDetailInfo2. onSupportVisible only rewrites the invite code. isHideInviteCode
 * is shared by the toggle listener and refreshInviteCode, so a masked code stays masked when the
 * page is shown again.
 */
package com.valvozo.module.main.me

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.Mock
import com.zx.common.utils.nonNull
import com.zx.common.utils.setClipBoard

class MeFragment : BaseContainerFragment() {
    private val viewModel: MeViewModel by injectViewModel()

    /**
     * 页面标题栏处理，默认设置客服和设置按钮事件
     */
    override fun setupToolbar(): Toolbar {
        // The menu listener returns true for every item, so an item id matching neither branch is
        // still consumed and does nothing.
        initToolbar(false) {
            it.inflateMenu(R.menu.menu_me)
            it.setOnMenuItemClickListener {
                if (it.itemId == R.id.valvozo_me_customer_service) {
                    // The chat URL depends on ApiInterface.isVip at click time. The web page is
                    // opened with reloading allowed and sharing off.
                    routeTo(WebUrls.getChatUrl(ApiInterface.isVip)) {
                        withString("title", getString(R.string.valvozo_me_customer_service))
                        withBoolean("canReload", true)
                        withBoolean("canShare", false)
                    }
                } else if (it.itemId == R.id.valvozo_me_setting) {
                    revealFragment(CategoryFragment())
                }
                true
            }
        }
        // The toolbar is configured through initToolbar first; the instance returned is whatever
        // the base class provides.
        return super.setupToolbar()
    }

    /**
     * 是否隐藏邀请码
     */
    private var isHideInviteCode = false

    /**
     * 页面初始化，如果是fragment第一次启动则会进入该方法
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Listeners are attached only here, so views have no click handling until the enter
        // animation has ended.
        registerListener()
    }

    /**
     * 页面显示，当fragment重现被看到的时候回调
     */
    override fun onSupportVisible() {
        // Only the invite code is rewritten on each return to view; profile and counts change only
        // through onRefresh.
        refreshInviteCode()
    }

    /**
     * 刷新触发方法
     */
    override fun onRefresh() {
        // The status bar is switched to dark font before the network request starts, so it changes
        // even when the request fails.
        statusBarDarkFont(requireActivity())
        refreshUser()
    }

    /**
     * 注册各种点击事件
     */
    private fun registerListener() {
        // Every lookup uses ?., so a view missing from the layout is skipped with no error and no
        // handler.
        findViewById<TextView>(R.id.valvozo_me_invitecode_hide)?.setOnClickListener(InviteCodeToggleClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_invitecode)?.setOnClickListener(InviteCodeCopyClickListener)
        findViewById<TextView>(R.id.valvozo_me_invite)?.setOnClickListener(MyInviteClickListener(this))
        // Two sets of views open the same order list with the same status strings: order_list and
        // order1 pass "0", paid and order2 pass "2", settle and order4 pass "3".
        findViewById<TextView>(R.id.valvozo_me_order_list)?.setOnClickListener(MyOrderClickListener("0", this))
        findViewById<TextView>(R.id.valvozo_me_paid)?.setOnClickListener(MyOrderClickListener("2", this))
        findViewById<TextView>(R.id.valvozo_me_settle)?.setOnClickListener(MyOrderClickListener("3", this))
        findViewById<TextView>(R.id.valvozo_me_order1)?.setOnClickListener(MyOrderClickListener("0", this))
        findViewById<TextView>(R.id.valvozo_me_order2)?.setOnClickListener(MyOrderClickListener("2", this))
        findViewById<TextView>(R.id.valvozo_me_order4)?.setOnClickListener(MyOrderClickListener("3", this))

        findViewById<TextView>(R.id.valvozo_me_wallet)?.setOnClickListener(WalletClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_team)?.setOnClickListener(TeamClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_withdraw)?.setOnClickListener(WithdrawClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_withdraw_log)?.setOnClickListener(WithdrawLogClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_fans)?.setOnClickListener(MyFansClickListener(this))

        findViewById<TextView>(R.id.valvozo_me_question)?.setOnClickListener(FaqClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_rules)?.setOnClickListener(PromotionRulesClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_ranking)?.setOnClickListener(FansRankingClickListener(this))
        findViewById<ImageButton>(R.id.valvozo_me_search)?.setOnClickListener(SearchClickListener(this))
        findViewById<TextView>(R.id.valvozo_me_service)?.setOnClickListener(ServiceClickListener(this))

        // The ad entries are looked up as plain View, so any view type with these ids works.
        findViewById<View>(R.id.valvozo_me_ad_1)?.setOnClickListener(ClickRewardClickListener(this))
        findViewById<View>(R.id.valvozo_me_ad_2)?.setOnClickListener(RedPacketClickListener(this))
    }

    /**
     * Each tap flips isHideInviteCode, but only when the user is logged in. Example: false → tap →
     * true, label "显示", code shown as "******"; tap again → false, label "隐藏", real code.
     * requireView() throws if the fragment has no view at tap time.
     */
    internal class InviteCodeToggleClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                fragment.isHideInviteCode = !fragment.isHideInviteCode
                if (fragment.isHideInviteCode) {
                    fragment.requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide).text = "显示"
                    fragment.requireView().findViewById<TextView>(R.id.valvozo_me_invitecode).text = "******"
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.valvozo_me_invitecode_hide).text = "隐藏"
                    // A null inviteCode shows an empty text.
                    fragment.requireView().findViewById<TextView>(R.id.valvozo_me_invitecode).text = ApiInterface.userDetailInfo2?.inviteCode
                }
            }
        }
    }

    /**
     * Unlike the customer-service page, the invite web page is opened with sharing enabled.
     */
    internal class MyInviteClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                routeTo(WebUrls.getInviteUrl(), fragment.requireActivity()) {
                    withString("title", fragment.getString(R.string.valvozo_me_invite))
                    withBoolean("canReload", true)
                    withBoolean("canShare", true)
                }
            }
        }
    }

    /**
     * The status string is passed unchanged as the "status" extra of the order-list route.
     */
    internal class MyOrderClickListener(
        private val id: String,
        private val fragment: MeFragment
    ) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                routeTo("/valvozo/module/main/me/activity/order/list", fragment.requireActivity()) {
                    // id is the status string chosen in registerListener.
                    withString("status", id)
                }
            }
        }
    }

    internal class WalletClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                // Like the team, withdraw-log and fans routes, this route runs only after the
                // requireLogin check passes.
                routeTo("/valvozo/module/main/me/activity/wallet", context = fragment.requireActivity())
            }
        }
    }

    internal class TeamClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                routeTo("/valvozo/module/main/me/activity/team", context = fragment.requireActivity())
            }
        }
    }

    internal class WithdrawClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                // This is the only route here that passes a requestCode, 100.
                routeTo("/valvozo/module/main/me/activity/bank", requestCode = 100,context = fragment.requireActivity())
            }
        }
    }

    internal class WithdrawLogClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                routeTo("/valvozo/module/main/me/activity/withdrawLog", context = fragment.requireActivity())
            }
        }
    }

    internal class MyFansClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(v: View) {
            if (ApiInterface.requireLogin()) {
                // The activity is passed positionally here, where the other routes use the named
                // context argument.
                routeTo("/valvozo/module/main/me/activity/fans/list", fragment.requireActivity())
            }
        }
    }

    /**
     * No login check: search opens through startFragment for any user.
     */
    internal class SearchClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            startFragment(fragment, "/valvozo/module/main/me/activity/search")
        }
    }

    /**
     * Service also skips the login check and opens through startFragment, as search does.
     */
    internal class ServiceClickListener(private val fragment: MeFragment) : View.OnClickListener {
        @SuppressLint("CheckResult")
        @Debounce(value = 1000)
        override fun onClick(it: View) {
            startFragment(fragment, "/valvozo/module/main/me/activity/service")
        }
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUser() {
        // On success the views are filled from the fetched data; on failure they are reset to
        // logged-out defaults. bindLifecycle(this) ties the subscription to this fragment.
        ServerApi.getValvoZoService().getMineInfo()
            .subscribe({
                // The response is written to userDetailInfo, but every view below reads
                // userDetailInfo2.
                ApiInterface.userDetailInfo = it
                val user = ApiInterface.userDetailInfo2
                // 昵称为空时的备用显示：已登录显示账号，否则显示默认昵称
                val fallbackNick = if (ApiInterface.isLogin()) {
                    user?.account
                } else {
                    getString(R.string.valvozo_me_nickname)
                }
                // The fallback is computed before this line, so login state is read once per
                // refresh.
                findViewById<TextView>(R.id.valvozo_me_nickname)?.text = supplier(user?.nick) { fallbackNick }
                // isHide is tested before any user level. In hide mode the tag always reads "普通用户"
                // and levelup stays hidden, even for gold or black users. Otherwise the order is
                // normal, gold, black, then "VIP会员" for anything else.
                if (ApiInterface.isHide()) {
                    // In every branch, levelup and logo_hide take opposite visibility: levelup is
                    // visible only for a normal user outside hide mode.
                    invisible(R.id.valvozo_me_levelup)
                    visible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "普通用户"
                    // The tag colour is changed only when its background is a GradientDrawable;
                    // any other background keeps its colour.
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#FFBC42".toColor())
                } else if (user.isNormalUser()) {
                    visible(R.id.valvozo_me_levelup)
                    invisible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "普通用户"
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#FFBC42".toColor())
                } else if (user.isGold()) {
                    invisible(R.id.valvozo_me_levelup)
                    visible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "金卡"
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#33B3B2".toColor())
                } else if (user.isBlack()) {
                    invisible(R.id.valvozo_me_levelup)
                    visible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "黑卡"
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#32686B".toColor())
                } else {
                    invisible(R.id.valvozo_me_levelup)
                    visible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "VIP会员"
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#FFBC42".toColor())
                }
                // The same id, valvozo_me_logo, is looked up as LogoView for the avatar and as
                // ImageView for the invite icon.
                findViewById<com.valvozo.widget.LogoView>(R.id.valvozo_me_logo)?.avatar = user?.avatar
                findViewById<ImageView>(R.id.valvozo_me_logo)?.setInviteIcon(user?.inviteCode)
                // A missing user or a null field counts as 0 before getNum formats it.
                findViewById<TextView>(R.id.valvozo_me_income1)?.text = getNum(user?.orderCount ?: 0)
                findViewById<TextView>(R.id.valvozo_me_income2)?.text = getNum(user?.totalIncome ?: 0)
                findViewById<TextView>(R.id.valvozo_me_income3)?.text = getNum(user?.totalPayIncome ?: 0)
            }, {
                // The error path leaves ApiInterface.userDetailInfo unchanged and only resets the
                // views: default nickname, "普通用户" tag, no avatar or invite icon, and zeros.
                findViewById<TextView>(R.id.valvozo_me_nickname)?.text = getString(R.string.valvozo_me_nickname)
                // isHide is still honoured on failure, so hide mode keeps levelup hidden.
                if (ApiInterface.isHide()) {
                    invisible(R.id.valvozo_me_levelup)
                    visible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "普通用户"
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#FFBC42".toColor())
                } else {
                    visible(R.id.valvozo_me_levelup)
                    invisible(R.id.valvozo_me_logo_hide)
                    findViewById<TextView>(R.id.valvozo_me_vip)?.text = "普通用户"
                    val background = findViewById<TextView>(R.id.valvozo_me_vip_tag)?.background
                    (background as? GradientDrawable)?.setColor("#FFBC42".toColor())
                }
                findViewById<com.valvozo.widget.LogoView>(R.id.valvozo_me_logo)?.avatar = null
                findViewById<ImageView>(R.id.valvozo_me_logo)?.setInviteIcon(null)
                // The three counts are passed through getNum(0), so they are formatted the same
                // way as on success.
                findViewById<TextView>(R.id.valvozo_me_income1)?.text = getNum(0)
                findViewById<TextView>(R.id.valvozo_me_income2)?.text = getNum(0)
                findViewById<TextView>(R.id.valvozo_me_income3)?.text = getNum(0)
            }).bindLifecycle(this)
    }

    /**
     * 刷新邀请码刷新
     */
    private fun refreshInviteCode() {
        // When the code is masked, it is left as "******" rather than being rewritten from the
        // cached user info.
        if (!isHideInviteCode) {
            findViewById<TextView>(R.id.valvozo_me_invitecode)?.text = ApiInterface.userDetailInfo2?.inviteCode
        }
    }
}
