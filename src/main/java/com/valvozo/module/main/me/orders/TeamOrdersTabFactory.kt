/*
 * Builds the team-order list page for one tab by opening a routed fragment. It passes the tab's
 * order type, the selected platform code, and the start and end dates formatted with the parent's
 * sdf.
 */
package com.valvozo.module.main.me.orders

import com.valvozo.module.base.openFragment
import com.valvozo.module.main.home.HomeTab
import com.zx.common.base.FragmentBase

class TeamOrdersTabFactory(private val index: Int,
                           private val fragment: TeamOrdersFragment,
                           private val tabs: ArrayList<HomeTab>) : Function1<HomeTab, FragmentBase> {

    override fun invoke(tab: HomeTab): FragmentBase = openFragment("/valvozo/activity/income/team/list/fragment/item") {
        withInt("type", TeamOrdersFragment.mapIndexToType(fragment, index))
        // These values are read when invoke runs, so each page gets the parent's selection at that
        // moment.
        withString("platform", fragment.platformCodes[fragment.rangeIndex])
        withString("startTime", fragment.sdf.format(fragment.startDate))
        withString("endTime", fragment.sdf.format(fragment.endDate))
    }
}
