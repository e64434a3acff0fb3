/*
 * Supplies one fragment per HomeTab to a ViewPager. The count and titles come from the list given
 * to setPages. Fragments are built lazily by each tab's fragmentFactory and cached by position.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED.
 */
package com.valvozo.module.main.home

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zx.common.base.FragmentBase

class HomePagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Keyed by page position, so repeated requests for an index return the same instance rather
     * than a new one.
     */
    private val fragmentCache: SparseArray<FragmentBase> = SparseArray()

    private var pages: List<HomeTab> = arrayListOf()
    override fun getItem(position: Int): Fragment {
        return getOrCreateFragment(position)
    }

    fun getOrCreateFragment(index: Int): FragmentBase {
        // A cache hit skips the factory. A miss builds the fragment from pages[index] and stores
        // it under that index before returning. An index outside pages throws.
        return fragmentCache.get(index) ?: pages[index].run {
            fragmentFactory(this).apply { fragmentCache.put(index, this@apply) }
        }
    }

    override fun getCount(): Int {
        return pages.size
    }

    fun setPages(pages: List<HomeTab>) {
        this.pages = pages
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pages[position].name
    }
}
