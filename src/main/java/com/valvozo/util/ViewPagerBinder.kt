/*
 * Connects a ViewPager2 to a TabLayout or a DotsIndicator. setupWithViewPager can install an
 * adapter first, then attaches a TabLayoutMediator whose tabs take their titles from a
 * TabTitleProvider adapter. attachToViewPager forwards page-scroll callbacks and adapter changes
 * to the indicator.
 */
package com.valvozo.util

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valtavel.cycleviewpager2.indicator.DotsIndicator

/**
 * 自动处理ViewPager2的Adapter
 */
fun TabLayout.setupWithViewPager(
    viewPager: ViewPager2,
    adapter: FragmentStateAdapter? = null,
    onConfigureTab: TabLayout.Tab.(position: Int) -> Unit = NoOpTabConfigurator
) {
    // The adapter is replaced only when a different, non-null one is given, so passing null keeps
    // the current adapter.
    if (viewPager.adapter !== adapter && adapter != null) viewPager.adapter = adapter
    // attach() builds the tabs from the pager's adapter and throws if the pager has none.
    TabLayoutMediator(this, viewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
        tab.onConfigureTab(position)
        // This runs after onConfigureTab, so a provider's title overrides any text set in that
        // callback.
        if (viewPager.adapter is TabTitleProvider) tab.text =
            (viewPager.adapter as TabTitleProvider).getTabTitle(position)
    }).attach()
}

/**
 * 底部指示器配合ViewPager2使用
 */
fun DotsIndicator.attachToViewPager(viewPager: ViewPager2) {
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            this@attachToViewPager.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
            this@attachToViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@attachToViewPager.onPageSelected(position)
        }
    })
    // Without an adapter, the page callbacks stay registered but item-count changes never reach
    // the indicator.
    val adapter = viewPager.adapter ?: return
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        // Only whole-data-set changes are forwarded, with the new count and the current page.
        // Range notifications such as insertions use the observer's empty defaults and are not
        // passed on.
        override fun onChanged() {
            this@attachToViewPager.onChanged(
                adapter.itemCount, viewPager.currentItem
            )
        }
    })
}
