/*
 * Backs a ViewPager2 with a replaceable list of fragment and title pairs, keying each page by its
 * entry object's identity hash so that the adapter can tell kept entries from new ones after
 * replaceItems.
 */
package com.valvozo.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvozo.model.FragmentOptionDto
import com.valvozo.util.TabTitleProvider

class TabStateAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle), TabTitleProvider {

    private val items = mutableListOf<FragmentOptionDto>()

    fun replaceItems(list: List<FragmentOptionDto>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.count()

    override fun createFragment(position: Int) = items[position].fragment

    /**
     * Ids follow object identity rather than content, so an equal but new entry gets a new id and
     * fragment; containsItem must use the same hash.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(items[position]).toLong()

    override fun containsItem(itemId: Long): Boolean =
        items.any { System.identityHashCode(it).toLong() == itemId }

    override fun getTabTitle(position: Int) = items[position].title
}
