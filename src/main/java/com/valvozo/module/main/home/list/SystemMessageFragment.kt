/*
 * Keeps a Section of messages in step with HomeListViewModel. A refresh result replaces every row,
 * and a load-more result appends rows. Each result also closes the matching refresh or load-more
 * spinner.
 */
package com.valvozo.module.main.home.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.welmetro.recycler.Section

/**
 * 消息中心: the user's messages of [HomeListViewModel] as SysMsgItem rows; pull to refresh, pull
 * up for the next page.
 */
@Route(path = "/valvozo/module/main/home/activity/system/message", name = "消息中心")
class SystemMessageFragment : BaseFragment() {
    /**
     * The factory is registered in init, so the login interceptor is in place from construction,
     * before any lifecycle callback.
     */
    init {
        registerInterceptFactory(LoginInterceptor)
    }

    private val viewModel by viewModels<HomeListViewModel>()
    /**
     * The RecyclerView shows this section's adapter, and the section lives as long as the
     * fragment, not the view.
     */
    private val section by lazy { Section.createEmpty() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_system_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refresh)
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = section.adapter
        }
        refresh.setOnRefreshListener { viewModel.refresh() }
        refresh.setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.refreshResult.observe(viewLifecycleOwner) {
            refresh.finishRefresh()
            section.setItems(it)
            section.refresh()
        }
        viewModel.loadMoreResult.observe(viewLifecycleOwner) {
            refresh.finishLoadMore()
            // The size is taken before addItems so only the new rows are announced. For example,
            // 20 rows plus a page of 10 gives insertRange(20, 10).
            val size = section.size()
            section.addItems(it)
            section.insertRange(size, it.size)
        }
        // Requests the first page every time the view is created.
        viewModel.refresh()
    }
}
