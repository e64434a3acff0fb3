/*
 * Holds three list pages built on ListPageFragment, each bound to one income view model. The
 * commission tab loads a single list picked by its `index` argument and has load-more switched
 * off; the sign-in and monthly pages page through refresh and load-more LiveData. Only the monthly
 * page sets a title, so the two tab pages show no title bar.
 */
package com.valvozo.module.main.me.income

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.main.me.orders.ListPageFragment

/** The commission tab of the income page: today's, yesterday's and the months' profits by source. */
@Route(path = "/valvozo/module/main/me/fragment/income/details", name = "收益明细")
class IncomeDetailsFragment : ListPageFragment() {
    private val viewModel by viewModels<IncomeMineViewModel>()
    /**
     * Turns off load-more in the refresh layout, so the default no-op loadMore is never triggered.
     */
    override val canLoadMore = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No second LiveData, so each value replaces the whole list.
        showRows(viewModel.incomeList)
    }

    /**
     * Missing arguments, or no `index` key, both give 0.
     */
    override fun refresh() = viewModel.load(arguments?.getInt("index") ?: 0)
}

/** The reward tab of the income page: the sign-in rewards. */
@Route(path = "/valvozo/module/main/me/activity/sign/record", name = "签到记录")
class SignRecordFragment : ListPageFragment() {
    private val viewModel by viewModels<IncomeViewModel2>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first LiveData replaces the rows and the second appends a page, ending load-more
        // once it emits an empty page.
        showRows(viewModel.refreshLiveData, viewModel.loadMoreLiveData)
    }

    override fun refresh() = viewModel.refresh()

    override fun loadMore() = viewModel.loadMore()
}

/** The month income records the me tab opens. */
@Route(path = "/valvozo/module/main/me/fragment/month/income", name = "月度收益")
class MonthIncomeFragment : ListPageFragment() {
    init {
        // Only this page registers the login interceptor.
        registerInterceptFactory(LoginInterceptor)
    }

    private val viewModel by viewModels<IncomeViewModel>()
    override val title = "月度收益"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRows(viewModel.refreshLiveData, viewModel.loadMoreLiveData)
    }

    override fun refresh() = viewModel.refresh()

    override fun loadMore() = viewModel.loadMore()
}
