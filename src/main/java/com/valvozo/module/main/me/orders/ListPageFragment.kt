package com.valvozo.module.main.me.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.welmetro.recycler.DataWrapper
import com.welmetro.recycler.RecyclerBuilder
import com.welmetro.recycler.Section

/**
 * A page of rows that a view model loads: a header section (sums, counts) above the list, pull to
 * refresh and load more at the end. [title] null hides the title bar (a tab's page).
 */
abstract class ListPageFragment : BaseFragment() {

    open val title: String? = null

    protected val header: Section<LinearLayoutHelper> = Section.create(LinearLayoutHelper())
    protected val rows: Section<LinearLayoutHelper> = Section.create(LinearLayoutHelper())

    /** Loads the header and the first page. */
    abstract fun refresh()

    /** Loads the next page; pages that have none leave it out. */
    open fun loadMore() {}

    open val canLoadMore = true

    open val layout = R.layout.valvozo_fragment_list_page

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = view.findViewById<View>(R.id.valvozo_list_page_title)
        if (title == null) titleBar.visibility = View.GONE
        view.findViewById<TextView>(R.id.valvozo_fragment_title).text = title
        view.findViewById<View>(R.id.valvozo_fragment_back).setOnClickListener { pop() }
        RecyclerBuilder.create(requireContext()).setSections(header, rows)
            .into(view.findViewById<RecyclerView>(R.id.recycler))
        view.findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            setEnableLoadMore(canLoadMore)
            setOnRefreshListener { refresh() }
            setOnLoadMoreListener { loadMore() }
        }
        refresh()
    }

    /** Shows each value of [data] as the header. */
    protected fun <T> showHeader(data: LiveData<List<DataWrapper<T>>>) = data.observe(viewLifecycleOwner) {
        header.replaceItems(it.orEmpty()).refreshAll()
    }

    /** Shows each value of [first] as the whole list and appends each value of [more]. */
    protected fun <T> showRows(first: LiveData<List<DataWrapper<T>>>, more: LiveData<List<DataWrapper<T>>>? = null) {
        first.observe(viewLifecycleOwner) {
            rows.replaceItems(it.orEmpty()).refreshAll()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        }
        more?.observe(viewLifecycleOwner) {
            val start = rows.dataCount
            rows.appendItems(it.orEmpty()).insertItemRange(start, it.orEmpty().size)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(0, true, it.isNullOrEmpty())
        }
    }
}
