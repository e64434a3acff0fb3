/*
 * Backs a ViewPager with a replaceable list of fragment and title pairs: replaceItems swaps the
 * whole list and notifies, then the pager reads the count, fragments and titles by position.
 */
package com.valvozo.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.valvozo.model.FragmentOptionDto
import com.valvozo.util.TabTitleProvider

class TabPagerAdapter(
    fragmentManager: FragmentManager,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), TabTitleProvider {

    private val items = mutableListOf<FragmentOptionDto>()

    fun replaceItems(list: List<FragmentOptionDto>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.count()

    /**
     * Returning POSITION_NONE makes every existing page count as removed after
     * notifyDataSetChanged, so all pages are rebuilt from the new list.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = getTabTitle(position)

    override fun getItem(position: Int) = items[position].fragment

    override fun getTabTitle(position: Int) = items[position].title
}
