/*
 * Lists withdrawal records: the base list shows WithdrawListViewModel's first and next pages, and
 * both loads pass the type from the arguments.
 */
package com.valvozo.module.main.me.withdraw

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.main.me.orders.ListPageFragment

/** The withdrawal records; "type" 1 (the default, as the TTLY withdraw page opens it) is TTLY's. */
@Route(path = "/valvozo/module/main/me/activity/withdraw/record", name = "提现记录页面")
class WithdrawRecordFragment : ListPageFragment() {
    private val viewModel by viewModels<WithdrawListViewModel>()
    /**
     * Read on each load rather than stored; it is also 1 when the fragment has no arguments at
     * all.
     */
    private val type get() = arguments?.getInt("type", 1) ?: 1
    override val title = "提现记录"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRows(viewModel.refreshLiveData, viewModel.loadMoreLiveData)
    }

    override fun refresh() = viewModel.loadFirstPage(type)

    override fun loadMore() = viewModel.loadNextPage(type)
}
