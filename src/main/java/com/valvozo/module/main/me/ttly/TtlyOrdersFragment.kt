/*
 * Shows a titled screen of four order tabs in a ViewPager, each tab filled by a fragment from
 * OrderTabItemFactory. The login interceptor is registered in init. onViewCreated then builds the
 * tabs, hands them to a lazily created adapter, and links the TabLayout to the pager.
 */
package com.valvozo.module.main.me.ttly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.module.main.home.HomePagerAdapter
import com.valvozo.module.main.home.HomeTab

@Route(path = "/valvozo/module/main/me/activity/ttly_orders", name = "推推乐园订单列表页")
class TtlyOrdersFragment : ValvozoBaseTitleFragment() {
    init {
        registerInterceptFactory(LoginInterceptor)
    }

    private val tabTitles = arrayOf("昨日", "前日", "本月", "上月")
    /**
     * Lazy, so one adapter is created on first use and is shared by setPages and the pager.
     */
    private val tabAdapterLazy = lazy {
        HomePagerAdapter(childFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_ttly_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "饿了么订单"
        // Tab order follows tabTitles, so index 0 (the first title) requests type 1 and index 3
        // requests type 4.
        val tabs = tabTitles.mapIndexed { index, text ->
            HomeTab(text, index, OrderTabItemFactory(index))
        }
        getTabAdapter().setPages(tabs)
        requireView().findViewById<ViewPager>(R.id.valvozo_ttly_orders_viewpager).adapter =
            getTabAdapter()
        // Keeps pages up to two positions away from the current one alive, so from the first tab
        // the second and third stay loaded.
        requireView().findViewById<ViewPager>(R.id.valvozo_ttly_orders_viewpager).offscreenPageLimit = 2
        // setupWithViewPager must come after the adapter is set, because the tabs are built from
        // the pager's adapter.
        requireView().findViewById<TabLayout>(R.id.valvozo_ttly_orders_tab)
            .setupWithViewPager(requireView().findViewById(R.id.valvozo_ttly_orders_viewpager))
    }

    private fun getTabAdapter() = tabAdapterLazy.value
}
