/*
 * Shows one status tab of the orders pages and reloads it whenever the page posts a new filter.
 * FilteredOrdersFragment takes the type, platform and dates from the arguments the first time its
 * view is made. It then listens on the app event channel for "start@end@platform" strings, which
 * replace the dates and platform and call refresh. OrdersListFragment hands these values to
 * OrdersViewModel one by one. TeamOrdersListFragment joins them into one string for
 * OrdersViewModel2 and passes empty strings as its first two arguments.
 */
package com.valvozo.module.main.me.orders

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.zx.common.utils.AppEventHub

/**
 * One status tab of the orders pages: the sums and the orders of the type, platform and dates
 * it is opened with, again for each filter the page posts ("start@end@platform").
 */
abstract class FilteredOrdersFragment : ListPageFragment() {
    protected var type = 0
    protected var platform = "all"
    protected var startTime = ""
    protected var endTime = ""
    private var before: String? = null
    /**
     * Once true, a recreated view keeps the filter it last applied instead of going back to the
     * arguments, and before is not reset.
     */
    private var opened = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!opened) arguments?.let {
            type = it.getInt("type")
            platform = it.getString("platform") ?: platform
            startTime = it.getString("startTime").orEmpty()
            endTime = it.getString("endTime").orEmpty()
        }
        super.onViewCreated(view, savedInstanceState)
        val filter = AppEventHub.get().with("event_refresh_orders_page_list", String::class.java)
        // The channel keeps its last value; only filters posted after this page opened apply.
        if (!opened) before = filter.value.also { opened = true }
        filter.observe(viewLifecycleOwner) { event ->
            if (event === before) return@observe
            before = event
            val parts = event.split('@')
            // A string with fewer than three parts, such as "s@e", is ignored; "s@e@all" sets
            // start "s", end "e" and platform "all", and any fourth part is dropped.
            if (parts.size < 3) return@observe
            startTime = parts[0]
            endTime = parts[1]
            platform = parts[2]
            refresh()
        }
    }
}

@Route(path = "/valvozo/activity/orders/list/fragment/item", name = "我的订单列表")
class OrdersListFragment : FilteredOrdersFragment() {
    private val viewModel by viewModels<OrdersViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showHeader(viewModel.orderInfoLiveData)
        showRows(viewModel.refreshedOrdersLiveData, viewModel.moreOrdersLiveData)
    }

    override fun refresh() {
        // The type is put on the view model before the sums and the first page are asked for.
        viewModel.type = type
        viewModel.loadOrderInfo(startTime, endTime, platform)
        viewModel.refreshOrders(startTime, endTime, platform)
    }

    override fun loadMore() = viewModel.loadMoreOrders(startTime, endTime, platform)
}

@Route(path = "/valvozo/activity/income/team/list/fragment/item", name = "团队订单列表")
class TeamOrdersListFragment : FilteredOrdersFragment() {
    private val viewModel by viewModels<OrdersViewModel2>()

    /** The team's orders of the dates and platform, of no one member in particular. */
    private val selectTime get() = "$startTime@$endTime@$platform"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showHeader(viewModel.headerItems)
        showRows(viewModel.itemsLiveData, viewModel.moreItemsLiveData)
    }

    override fun refresh() {
        viewModel.orderType = type
        viewModel.loadInitialOrders("", "", selectTime)
        viewModel.refreshOrders("", "", selectTime)
    }

    override fun loadMore() = viewModel.loadMoreOrders("", "", selectTime)
}
