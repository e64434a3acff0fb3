/*
 * Builds the fragment for one order tab: each instance is called with a HomeTab and opens the
 * order-list item route.
 */
package com.valvozo.module.main.me.ttly

import com.valvozo.module.base.openFragment
import com.valvozo.module.main.home.HomeTab
import com.zx.common.base.FragmentBase

class OrderTabItemFactory(private val index: Int) : (HomeTab) -> FragmentBase {
    override fun invoke(homeTab: HomeTab): FragmentBase {
        return createTabItem(homeTab)
    }

    private fun createTabItem(tab: HomeTab): FragmentBase {
        return openFragment("/valvozo/activity/ttly/orders/list/fragment/item") {
            // type is the tab index plus one, so index 0 gives type 1.
            withInt("type", index + 1)
        }
    }
}
