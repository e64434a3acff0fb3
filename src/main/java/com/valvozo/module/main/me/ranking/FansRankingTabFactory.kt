/*
 * Opens the ranking list page for a tab and passes the one-based tab position as its type
 * argument.
 */
package com.valvozo.module.main.me.ranking

import com.valvozo.module.base.openFragment
import com.valvozo.module.main.home.HomeTab
import com.zx.common.base.FragmentBase

class FansRankingTabFactory(private val index: Int) : Function1<HomeTab, FragmentBase> {
    override fun invoke(tab: HomeTab): FragmentBase = openFragment("/valvozo/activity/ranking/list/fragment/item") {
        withInt("type", index + 1)
    }
}
