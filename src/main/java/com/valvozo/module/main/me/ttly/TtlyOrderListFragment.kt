package com.valvozo.module.main.me.ttly

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.main.me.orders.ListPageFragment

/** A period tab of the Ele.me orders page: the orders of the period type it is opened with. */
@Route(path = "/valvozo/activity/ttly/orders/list/fragment/item", name = "饿了么订单列表")
class TtlyOrderListFragment : ListPageFragment() {
    private val viewModel by viewModels<TtlyOrderListViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.type = arguments?.getInt("type", 1) ?: 1
        super.onViewCreated(view, savedInstanceState)
        showRows(viewModel.firstPageLiveData, viewModel.morePageLiveData)
    }

    override fun refresh() = viewModel.loadFirstPage()

    override fun loadMore() = viewModel.loadMorePage()
}
