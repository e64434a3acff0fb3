/*
 * Shows the user's orders as tabs over a ViewPager, one tab per entry of statusNames from
 * ValvozoBaseOrdersFragment. Each tab opens the routed order list fragment, passing the tab's
 * mapped order type, the platform code at rangeIndex, and startDate and endDate formatted by sdf.
 * LoginInterceptor is registered during construction.
 */
package com.valvozo.module.main.me.orders

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.openFragment
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab
import com.valvozo.util.startFragment

@Route(name = "我的订单页面", path = "/valvozo/module/main/me/activity/orders")
class MyOrdersFragment : ValvozoBaseOrdersFragment() {
    init {
        registerInterceptFactory(LoginInterceptor)
    }

    private val adapter by lazy { HomePagerAdapter(childFragmentManager) }

    override fun getLayoutResource(): Int = R.layout.valvozo_fragment_orders_mine

    override fun initViews() {
        super.initViews()
        requireView().findViewById<TextView>(R.id.valvozo_orders_title).text = "我的订单"
        val tabs = statusNames.mapIndexed { i, name ->
            val index = i
            // The route arguments, including platform and dates, are read from the base fields
            // whenever this lambda runs, not when the tab is built.
            HomeTab(name, index) {
                openFragment("/valvozo/activity/orders/list/fragment/item") {
                    withInt("type", toOrderType(index))
                    withString("platform", platformCodes[rangeIndex])

                    withString("startTime", sdf.format(startDate))
                    withString("endTime", sdf.format(endDate))
                }
            }
        }
        adapter.setPages(tabs)
        requireView().findViewById<ViewPager>(R.id.valvozo_orders_viewpager).adapter = adapter
        // Up to three pages on each side of the current one stay alive rather than being recreated
        // on swipe.
        requireView().findViewById<ViewPager>(R.id.valvozo_orders_viewpager).offscreenPageLimit = 3
        requireView().findViewById<TabLayout>(R.id.valvozo_orders_tab)
            .setupWithViewPager(requireView().findViewById(R.id.valvozo_orders_viewpager))
    }

    override fun registerListener() {
        super.registerListener()
        // The privacy view is looked up as nullable, so a layout without it just gets no click
        // listener.
        requireView().findViewById<TextView?>(R.id.valvozo_orders_privacy)?.setOnClickListener {
            startFragment("/valvozo/module/main/me/activity/personalinfo")
        }
    }

    // Maps a tab index to the order type code sent to the list page.
    private fun toOrderType(index: Int) = when (index) {
        0 -> 1
        1 -> 2
        2 -> 3
        // Indexes 3 and 4 swap codes: 3 sends 5 and 4 sends 4. Any index above 4 falls back to 1.
        3 -> 5
        4 -> 4
        else -> 1
    }

}
