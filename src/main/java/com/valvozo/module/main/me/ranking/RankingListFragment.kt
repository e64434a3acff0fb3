/*
 * One tab of the fans ranking: RankingViewModel's first-page and next-page data go to the base
 * list, and both loads are asked for with the tab's type.
 */
package com.valvozo.module.main.me.ranking

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.main.me.orders.ListPageFragment

/** A tab of the fans ranking: the top fans of the type it is opened with. */
@Route(path = "/valvozo/activity/ranking/list/fragment/item", name = "粉丝排行榜列表")
class RankingListFragment : ListPageFragment() {
    private val viewModel by viewModels<RankingViewModel>()
    /**
     * Read from the arguments on each use; it is 1 when there are no arguments or no "type" key.
     */
    private val type get() = arguments?.getInt("type", 1) ?: 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRows(viewModel.rankingItems, viewModel.moreItems)
    }

    override fun refresh() = viewModel.refreshRanking(type)

    override fun loadMore() = viewModel.loadMoreRanking(type)
}
