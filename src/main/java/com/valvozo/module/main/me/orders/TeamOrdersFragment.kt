/*
 * Shows team orders as a tab strip over a ViewPager, with one tab for each entry of the inherited
 * statusNames. Each page is built by a TeamOrdersTabFactory. Tapping the title opens the income
 * web page with RewardRuleArgs applied. The factory gets each order type back through the
 * companion's mapIndexToType, which calls the private toOrderType.
 */
package com.valvozo.module.main.me.orders

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab
import com.valvozo.util.startFragment

@Route(
        name = "团队订单页面",
        path = "/valvozo/module/main/me/activity/income/team"
)
class TeamOrdersFragment : ValvozoBaseOrdersFragment() {

    init {
        // This runs in init, so LoginInterceptor is registered as soon as the fragment object
        // exists.
        registerInterceptFactory(LoginInterceptor)
    }

    /**
     * The adapter is created on first use, which is after childFragmentManager can be read.
     */
    private val tabAdapterLazy = lazy {
        HomePagerAdapter(childFragmentManager)
    }
    private val tabAdapter by tabAdapterLazy

    override fun getLayoutResource(): Int {
        return R.layout.valvozo_fragment_orders_team
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<TextView>(R.id.valvozo_orders_title).text = "团队订单"

        requireView().findViewById<TextView>(R.id.valvozo_orders_title)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.valvozo_withdraw_help, 0)


        val tabs = arrayListOf<HomeTab>().apply {
            statusNames.forEachIndexed { index, s ->
                add(HomeTab(s, index, TeamOrdersTabFactory(index, this@TeamOrdersFragment, this)))
            }
        }
        tabAdapter.setPages(tabs)
        requireView().findViewById<ViewPager>(R.id.valvozo_team_orders_viewpager).adapter = tabAdapter
        // The ViewPager keeps up to three pages on each side of the current one alive.
        requireView().findViewById<ViewPager>(R.id.valvozo_team_orders_viewpager).offscreenPageLimit = 3
        requireView().findViewById<TabLayout>(R.id.valvozo_team_orders_tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.valvozo_team_orders_viewpager))
    }

    // Maps a tab index to the order type code sent to the list page
    private fun toOrderType(index: Int): Int {
        // Tab 0 and any index above 4 fall to 8; for example, index 3 gives 12.
        return when (index) {
            1 -> 9
            2 -> 10
            3 -> 12
            4 -> 11
            else -> 8
        }
    }

    override fun registerListener() {
        super.registerListener()

        requireView().findViewById<TextView>(R.id.valvozo_orders_title).setOnClickListener {
            startFragment(WebUrls.incomeUrl, RewardRuleArgs.instance)
        }
    }

    companion object {
        fun mapIndexToType(fragment: TeamOrdersFragment, index: Int) = fragment.toOrderType(index)
    }
}
