/*
 * Shows a login-guarded ranking contest page whose layout depends on the activity status in
 * `MatchViewModel.matchInfo`, which `onResume3` reloads each time. Status 1 is not started, 2 is
 * ongoing, 3 is ended while results are counted, and 4 is ended with winner lists; both 1 and 2
 * run a countdown. In status 2, the contestant-info observer starts a type 1 ranking load. In
 * status 4, the two winner tabs load type 2 or 3. The ranking list arrives page by page: the first
 * page replaces the section's rows, and every non-empty page requests the next. `type` and
 * `winnerOrderOneSelected` are shared between the click handlers and the observers.
 */
package com.valvozo.module.main.me.match

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.epoxy.NoScrollLayoutManager
import com.valvozo.model.ActInfoDto
import com.valvozo.module.base.RouteFragment
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.valvozo.util.startFragment
import com.welmetro.recycler.Section
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.observe
import kotlinx.android.synthetic.main.taoke_fragment_match.*

@Route(
    path = "/valvozo/module/main/me/fragment/ranking/match",
    name = "排行榜大赛活动"
)
class MatchRankingFragment : RouteFragment() {
    init {
        // Registered in the initializer, so the interceptor is in place before any lifecycle
        // callback of this fragment runs.
        registerInterceptFactory(LoginInterceptor)
    }

    private val secondsPerMinute = 60L
    private val secondsPerHour = 60 * 60L
    // 60 * 60 * 24 = 86400 seconds; the countdown observer divides by these three constants,
    // largest first.
    private val secondsPerDay = 60 * 60 * 24L
    // List kind sent to `refreshMatchList` and `loadMoreMatchList`: 1 for the ongoing ranking, 2
    // for the first winner tab, 3 for the second. Every follow-up page request reuses it, so it
    // must not change between a refresh and the pages that follow.
    private var type = 1

    private val viewModel: MatchViewModel by viewModels()

    // Selected winner tab; it is not reset when `matchInfo` reloads, so status 4 reopens on the
    // same tab, and the click handlers ignore taps on the tab already selected.
    private var winnerOrderOneSelected = true

    private val layoutHelperLazy = lazy {
        LinearLayoutHelper()
    }

    // `layoutHelper` is created on first use and shared with the `Section`, so both lazies resolve
    // together when the adapter is first read in `initViews`.
    private val layoutHelper by layoutHelperLazy

    private val rankingAdapterLazy = lazy {
        Section.create(layoutHelper)
    }

    private val rankingAdapter by rankingAdapterLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass result is discarded; the view returned is always the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_match, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `initViews` must attach the adapter before `observeData` registers, because list
        // observers write straight into `rankingAdapter`.
        initViews()
        bindClickListeners()
        observeData()
    }

    private fun initViews() {
        // Hidden until the first non-null `matchInfo` arrives; a null result leaves it hidden.
        valvozo_match_layout.visibility = View.GONE
        Glide.with(valvozo_match_head2)
            .load(R.drawable.valvozo_match_head2)
            .into(valvozo_match_head2)

        // 排行榜RecyclerView
        valvozo_match_ranking_recycler.layoutManager = NoScrollLayoutManager(requireContext())
        valvozo_match_ranking_recycler.adapter = rankingAdapter.adapter
    }

    private fun bindClickListeners() {
        valvozo_match_rule_help.setOnClickListener {
            startFragment(WebUrls.getActRulesUrl()) { }
        }

        valvozo_match_share.setOnClickListener {
            // Sharing and the invite banner both open the same invite route, and only while the
            // activity status is 2.
            if (isActivityOngoingCheck()) {
                startFragment("/valvozo/module/main/me/activity/invite")
            }
        }

        valvozo_match_material.setOnClickListener {
            startFragment("/valvozo/module/main/me/fragment/material")
        }

        valvozo_match_invite_bg.setOnClickListener {
            if (isActivityOngoingCheck()) {
                startFragment("/valvozo/module/main/me/activity/invite")
            }
        }

        valvozo_match_winner_order_one.setOnClickListener {
            // `showLoading` here is paired with `hideLoading` in the `matchList` observer after
            // `updateWinnerOrder` reloads the list.
            if (!winnerOrderOneSelected) {
                showLoading()
                updateWinnerOrder(true)
            }
        }

        valvozo_match_winner_order_two.setOnClickListener {
            if (winnerOrderOneSelected) {
                showLoading()
                updateWinnerOrder(false)
            }
        }
    }

    // Reads the latest `matchInfo` value; a null value or unknown status returns false without any
    // toast.
    private fun isActivityOngoingCheck(): Boolean {
        val actInfo = viewModel.matchInfo.value
        return when (actInfo?.actStatus) {
            2 -> true
            3, 4 -> {
                toast("活动已结束")
                false
            }
            1 -> {
                toast("活动尚未开始")
                false
            }
            else -> false
        }
    }

    private fun observeData() {
        viewModel.countdownTime.observe(viewLifecycleOwner) { time ->
            if (time <= 0) {
                valvozo_match_countdown_days.text = "00"
                valvozo_match_countdown_hours.text = "00"
                valvozo_match_countdown_minutes.text = "00"
                valvozo_match_countdown_seconds.text = "00"
                return@observe
            }
            // The countdown value is in seconds and is split into whole days, hours, minutes and
            // seconds. For example, 90061 s shows as 01 days, 01 hours, 01 minutes and 01 seconds.
            var timeRemaining = time
            // Days are left unpadded here so the length check below can detect three or more
            // digits.
            val days = (timeRemaining / secondsPerDay).toString()
            timeRemaining %= secondsPerDay
            val hours = (timeRemaining / secondsPerHour).toString().padStart(2, '0')
            timeRemaining %= secondsPerHour
            val minutes = (timeRemaining / secondsPerMinute).toString().padStart(2, '0')
            val seconds = (timeRemaining % secondsPerMinute).toString().padStart(2, '0')
            // Days are capped for display: 8640000 s gives "100", which has three digits, so "99"
            // is shown.
            valvozo_match_countdown_days.text = if (days.length > 2) {
                "99"
            } else {
                days.padStart(2, '0')
            }
            valvozo_match_countdown_hours.text = hours
            valvozo_match_countdown_minutes.text = minutes
            valvozo_match_countdown_seconds.text = seconds
        }

        viewModel.matchInfo.observe(viewLifecycleOwner) {
            // On a null result, loading is hidden and only the fallback background is set; the
            // content layout stays hidden.
            if (ExtensionsUtils.isNull(it)) {
                hideLoading()
                valvozo_match_fullscreen.setBackgroundResource(R.color.valvozo_light_brown)
                return@observe
            }

            valvozo_match_layout.visibility = View.VISIBLE

            it?.backgroundImage?.let { url ->
                Glide.with(valvozo_match_head)
                    .load(url)
                    .into(valvozo_match_head)
            }

            it?.bgColor?.let { color ->
                valvozo_match_fullscreen.setBackgroundColor(Color.parseColor(color))
            }

            when (it?.actStatus) {
                1 -> {
                    valvozo_match_notice_countdown.visibility = View.VISIBLE
                    // The description is empty only before its first assignment just below, so
                    // this toast appears once per view, not on each resume reload.
                    if (valvozo_match_countdown_desc.text.isNullOrEmpty()) {
                        toast("活动暂未开始！", 1)
                    }
                    valvozo_match_countdown_desc.text = "距离活动开始还有"
                    it.countdown?.let { countdown ->
                        viewModel.startCountdown(countdown)
                    }
                    valvozo_match_notice_layout.visibility = View.GONE
                    valvozo_match_rule_layout.visibility = View.VISIBLE
                    // Only fills the prize texts; fields that are null keep their previous text.
                    addActivityListener(it)
                    valvozo_match_mine_layout.visibility = View.VISIBLE
                    valvozo_match_ranking_desc.visibility = View.GONE
                    bindUserInfo()
                    valvozo_match_ranking_layout.visibility = View.VISIBLE
                    valvozo_match_winner_layout.visibility = View.GONE
                    valvozo_match_ranking_money.visibility = View.GONE
                    // Status 1 ends loading here, while status 2 leaves it up until the
                    // `matchList` observer receives the ranking.
                    hideLoading()
                }
                2 -> {
                    valvozo_match_notice_countdown.visibility = View.VISIBLE
                    valvozo_match_countdown_desc.text = "距离活动结束还有"
                    it.countdown?.let { countdown ->
                        viewModel.startCountdown(countdown)
                    }
                    valvozo_match_notice_layout.visibility = View.GONE
                    valvozo_match_rule_layout.visibility = View.VISIBLE
                    addActivityListener(it)
                    valvozo_match_mine_layout.visibility = View.VISIBLE
                    valvozo_match_ranking_desc.visibility = View.VISIBLE
                    bindUserInfo()
                    valvozo_match_ranking_layout.visibility = View.VISIBLE
                    valvozo_match_winner_layout.visibility = View.GONE
                    valvozo_match_ranking_money.visibility = View.GONE
                    valvozo_match_ranking_award.text = it.rankingDesc ?: "邀请有效人数"
                    // Its result reaches the `contesttantInfo` observer, which then refreshes the
                    // type 1 ranking.
                    viewModel.loadContestantInfo()
                }

                3 -> {
                    valvozo_match_notice_countdown.visibility = View.GONE
                    valvozo_match_notice_layout.visibility = View.VISIBLE
                    valvozo_match_notice_title.text = "活动已结束，数据正在统计中..."
                    valvozo_match_notice_desc.visibility = View.VISIBLE
                    valvozo_match_rule_layout.visibility = View.VISIBLE
                    addActivityListener(it)
                    valvozo_match_mine_layout.visibility = View.GONE
                    valvozo_match_ranking_layout.visibility = View.GONE
                    hideLoading()
                }
                4 -> {
                    valvozo_match_notice_countdown.visibility = View.GONE
                    valvozo_match_notice_layout.visibility = View.VISIBLE
                    valvozo_match_notice_title.text = "活动已结束"
                    valvozo_match_notice_desc.visibility = View.GONE
                    valvozo_match_rule_layout.visibility = View.GONE
                    valvozo_match_mine_layout.visibility = View.GONE
                    valvozo_match_ranking_layout.visibility = View.VISIBLE
                    valvozo_match_winner_layout.visibility = View.VISIBLE
                    it.resultDesc?.let { desc ->
                        valvozo_match_winner_order_title.text = desc
                    }

                    it.prizeNameOne?.let { prize ->
                        valvozo_match_winner_order_one.text = prize
                    }

                    it.prizeNameTwo?.let { prize ->
                        valvozo_match_winner_order_two.text = prize
                    }

                    // Reapplies the current tab, which clears the list and loads type 2 or 3; the
                    // `matchList` observer hides loading.
                    updateWinnerOrder(winnerOrderOneSelected)
                }
                else -> {
                    // A null or unrecognised status closes the page.
                    pop()
                    toast("当前没有活动")
                }
            }

        }

        viewModel.contesttantInfo.observe(viewLifecycleOwner) {
            it?.desc?.let { match_desc ->
                valvozo_match_ranking_desc.text = match_desc
            }
            it?.top?.let { match_top ->
                valvozo_match_ranking.text = match_top
            }
            it?.totalFans?.let { totalFans ->
                valvozo_match_mine_total.text = "总有效\n${totalFans}人"
            }
            it?.oneFans?.let { oneFans ->
                valvozo_match_mine_direct.text = "${oneFans}人"
            }
            it?.twoFans?.let { twoFans ->
                valvozo_match_mine_indirect.text = "${twoFans}人"
            }

            //加载排行榜数据
            type = 1
            // Resets `type` to 1 so that the follow-up page requests from the list observers fetch
            // the ongoing ranking, not a winner list.
            viewModel.refreshMatchList(type)
        }

        viewModel.matchList.observe(viewLifecycleOwner) {
            hideLoading()
            // A null page still hides loading but leaves the current rows unchanged.
            if (it == null) {
                return@observe
            }

            Log.e("test3", "it size is ${it.size}")
            // The first page replaces all rows and redraws the whole section.
            rankingAdapter.replaceItems(it)
            rankingAdapter.refreshAll()
            // Any non-empty page requests the next one, and the chain stops at the first empty
            // page; pages of 20, 20, 5, 0 make three follow-up requests after the first.
            if (it.isNotEmpty()) {
                Log.e("test3", "loadTop(type)")
                viewModel.loadMoreMatchList(type)
            }
        }

        viewModel.moreMatchList.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            // The count is taken before appending so the insert notification starts at the old
            // end: 20 rows plus a page of 15 notifies positions 20 to 34.
            val size = rankingAdapter.dataCount
            rankingAdapter.appendItems(it)
            rankingAdapter.insertItemRange(size, it.size)
            // Continues the same paging chain through `moreMatchList` until a page comes back
            // empty.
            if (it.isNotEmpty()) {
                Log.e("test3", "loadTop(type)")
                viewModel.loadMoreMatchList(type)
            }
        }
    }

    // Copies the prize total, its unit and the rule details into the notice and rule views.
    private fun addActivityListener(it: ActInfoDto) {
        it.totalPrize?.let { totalPrize ->
            valvozo_match_notice_total.text = totalPrize
        }
        it.totalUnit?.let { totalUnit ->
            valvozo_match_notice_total_unit.text = totalUnit
        }
        it.detailPrize?.let { detailPrize ->
            valvozo_match_rule_details.text = detailPrize
        }
    }

    private fun bindUserInfo() {
        // The avatar loads only when the stored user info has one, cropped to a circle.
        ApiInterface.userInfoBt?.avatar?.let {
            Glide.with(valvozo_match_avatar)
                .load(it)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(valvozo_match_avatar)
        }
        // If the user info or nickname is null, the nickname text is set to null.
        valvozo_match_nickname.text = ApiInterface.userInfoBt?.nickName
        Glide.with(valvozo_match_mine_bg)
            .load(R.drawable.valvozo_match_mine_bg)
            .into(valvozo_match_mine_bg)
    }

    private fun updateWinnerOrder(selected: Boolean) {
        // Stored first so the click handlers and later status 4 reloads see the new tab.
        winnerOrderOneSelected = selected
        if (winnerOrderOneSelected) {
            valvozo_match_winner_order_one.setBackgroundResource(R.drawable.valvozo_shape_bg_winner_select)
            valvozo_match_winner_order_two.setBackgroundResource(R.drawable.valvozo_shape_bg_winner_unselect)
            valvozo_match_ranking_order.visibility = View.VISIBLE
            valvozo_match_ranking_money.visibility = View.VISIBLE
            // The first tab shows the rank and money columns, with the activity's own ranking
            // label or the default text.
            valvozo_match_ranking_award.text =
                viewModel.matchInfo.value?.rankingDesc ?: "邀请有效人数"
        } else {
            valvozo_match_winner_order_one.setBackgroundResource(R.drawable.valvozo_shape_bg_winner_unselect)
            valvozo_match_winner_order_two.setBackgroundResource(R.drawable.valvozo_shape_bg_winner_select)
            valvozo_match_ranking_order.visibility = View.GONE
            valvozo_match_ranking_money.visibility = View.GONE
            valvozo_match_ranking_award.text = "奖品"
        }

        // Rows from the previous tab are cleared at once so they are not shown while the new list
        // loads.
        rankingAdapter.clearItems()
        rankingAdapter.refreshAll()
        // `type` is set before the refresh so that follow-up page requests fetch the same list.
        type = if (winnerOrderOneSelected) 2 else 3
        viewModel.refreshMatchList(type)
    }

    override fun onResume3() {
        super.onResume3()
        setImmersionWhite()
        // Loading is hidden again by the null branch, by the status 1 or 3 branch, or by the
        // `matchList` observer.
        showLoading()
        viewModel.loadMatchInfo()
    }

    override fun onPause2() {
        super.onPause2()
        // The countdown is stopped on pause; the `matchInfo` observer starts it again from the
        // fresh countdown after the next resume.
        viewModel.resetCountdown()
    }
}
