/*
 * Shows the user's fans in one list fed by three view models: the full list with counts, a name
 * search and the active-fans filter. All three feed the same rows, and [mode] decides which one
 * [refresh] and [loadMore] ask, so only that one loads. A search button tap or a filter tap
 * changes the mode and reloads from the first page.
 */
package com.valvozo.module.main.me.fans

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.main.me.orders.ListPageFragment

/**
 * My fans: their counts, the list, a search by name and the active-fans filter. A search with
 * an empty keyword, or tapping the filter again, goes back to the whole list.
 */
@Route(path = "/valvozo/module/main/me/activity/fans/list", name = "我的粉丝页面")
class FansListFragment : ListPageFragment() {
    init {
        // Registered in init, so it is in place from construction.
        registerInterceptFactory(LoginInterceptor)
    }

    /**
     * Fragment-scoped view models that keep their state across view recreation; [mode] itself
     * resets to ALL only with a new fragment instance.
     */
    private val fans by viewModels<FansViewModel4>()
    private val search by viewModels<FansViewModel2>()
    private val active by viewModels<FansViewModel>()

    override val title = "我的粉丝"
    override val layout = R.layout.valvozo_fragment_fans_list

    private enum class Mode { ALL, SEARCH, ACTIVE }

    private var mode = Mode.ALL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three sources are observed at once; whichever emits last fills the rows, which is
        // why only the current mode's model is asked to load.
        showRows(fans.fansList, fans.loadMoreList)
        showRows(search.refreshItems, search.loadMoreItems)
        showRows(active.fansLiveData, active.moreFansLiveData)
        fans.fansNumber.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.valvozo_fans_counts).text =
                "全部${it?.allfans ?: 0}人 · 有效${it?.validfans ?: 0}人 · 今日新增${it?.todayfans ?: 0}人"
        }
        view.findViewById<View>(R.id.valvozo_fans_search).setOnClickListener {
            // The keyword is stored on the search model before refresh, because `loadFirstPage`
            // reads it from there.
            search.keyword = view.findViewById<EditText>(R.id.valvozo_fans_search_editor).text.toString().trim()
            mode = if (search.keyword.isEmpty()) Mode.ALL else Mode.SEARCH
            refresh()
        }
        view.findViewById<View>(R.id.valvozo_fans_filter).setOnClickListener {
            // A tap in SEARCH or ALL switches to ACTIVE; a tap in ACTIVE switches to ALL, leaving
            // the search keyword unused.
            mode = if (mode == Mode.ACTIVE) Mode.ALL else Mode.ACTIVE
            refresh()
        }
    }

    /**
     * Only ALL reloads the counts line; search and filter leave it as last loaded.
     */
    override fun refresh() = when (mode) {
        Mode.ALL -> {
            fans.loadFansNumber()
            fans.refreshFans()
        }
        Mode.SEARCH -> search.loadFirstPage()
        Mode.ACTIVE -> active.loadFans()
    }

    override fun loadMore() = when (mode) {
        Mode.ALL -> fans.loadMoreFans()
        Mode.SEARCH -> search.loadNextPage()
        Mode.ACTIVE -> active.loadMoreFans()
    }
}
