/*
 * Shows the user's income screen: settled profit for this month and last month, read from the
 * cached current user, above a two-tab ViewPager whose pages open through route paths.
 * onViewCreated fills the summary and tabs first, then wires the back and help buttons. Both steps
 * call requireView, so they only work once the view exists.
 */
package com.valvozo.module.main.me.income

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.RouteFragment
import com.valvozo.module.base.openFragment
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.base.setImmersionWhite
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab
import com.valvozo.util.startFragment
import com.zx.common.utils.ExtensionsUtils

@Route(path = "/valvozo/module/main/me/activity/income/mine", name = "收益记录主界面")
class IncomeMineFragment : RouteFragment() {
    /**
     * Filled by ARouter injection from the "index" argument. Keep and JvmField leave it as a plain
     * field that the injector can set by name. The tab 0 page gets it again as its own "index".
     */
    @Keep
    @Autowired(name = "index", desc = "索引值 0为佣金 1为奖励")
    @JvmField
    var selectIndex: Int = 0
    private val tabTitles = arrayOf("佣金", "奖励")
    /**
     * Lazy because childFragmentManager throws until the fragment is attached. Its first use is in
     * bindSummaryAndTabs, after the view exists.
     */
    private val pagerAdapterLazy = kotlin.lazy { HomePagerAdapter(childFragmentManager) }
    private val pagerAdapter get() = pagerAdapterLazy.value
    init {
        // Registered during construction, so the login interceptor is in place before any
        // lifecycle callback runs.
        registerInterceptFactory(LoginInterceptor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_income_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSummaryAndTabs()
        bindClickListeners()
    }

    private fun bindSummaryAndTabs() {
        // The safe-call chain hands null to formatTo when there is no current user or profit data,
        // so what is shown then depends on how formatTo treats null.
        requireView().findViewById<TextView>(R.id.valvozo_income_mine_thismonth_verify)
            .text = ExtensionsUtils.formatTo(ApiInterface.currentUser()?.profitInfo?.thisMonthProfit?.settleProfit, 3)
        requireView().findViewById<TextView>(R.id.valvozo_income_mine_lastmonth_verify)
            .text = ExtensionsUtils.formatTo(ApiInterface.currentUser()?.profitInfo?.lastMonthProfit?.settleProfit, 3)
        // One page per tab title: 0 = commission details, 1 = reward (sign) records
        pagerAdapter.setPages(tabTitles.mapIndexed { it, s ->
            when (it) {
                // Page factory for tab 0. It reads selectIndex when the lambda runs, not when the
                // tab list is built.
                0 -> HomeTab(s, it, {
                    openFragment("/valvozo/module/main/me/fragment/income/details") {
                        withInt("index", selectIndex)
                    }
                })
                1 -> HomeTab(s, it, { SignRecordNavigator.buildSignRecordRoute(it) })

                else -> null
            }
        }.filterNotNull())
        requireView().findViewById<ViewPager>(R.id.valvozo_income_viewpager).adapter = pagerAdapter
        // There are two pages, so each has at most one neighbour. A limit of 2 keeps both pages
        // alive while switching tabs.
        requireView().findViewById<ViewPager>(R.id.valvozo_income_viewpager).offscreenPageLimit = 2
        // Must come after the adapter is set, because setupWithViewPager builds the tabs from the
        // pager's current adapter.
        requireView().findViewById<TabLayout>(R.id.valvozo_income_tab)
            .setupWithViewPager(requireView().findViewById(R.id.valvozo_income_viewpager))
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.valvozo_income_mine_back)
            .setOnClickListener {
                pop()
            }
        requireView().findViewById<ImageView>(R.id.valvozo_income_mine_help)
            .setOnClickListener {
                // Opens the help web page and adds a "title" string to the route postcard.
                startFragment(WebUrls.help2Url) { IncomeHelpNavigator.putTitle(this) }
            }
    }

    override fun onDestroy4() {
        super.onDestroy4()
        // Runs after the base teardown, so the white immersion style is what remains once this
        // fragment is gone.
        setImmersionWhite()
    }

    private object IncomeHelpNavigator {
        internal fun putTitle(it: Postcard) = it.withString("title", "收益说明")
    }

    private object SignRecordNavigator {
        internal fun buildSignRecordRoute(it: HomeTab)
                = openFragment(
            "/valvozo/module/main/me/activity/sign/record"
        )
    }
}
