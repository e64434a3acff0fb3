package com.valvozo.module.main.friend.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvozo.R
import com.valvozo.model.DailySelectionData
import com.valvozo.module.base.BaseFragment
import com.welmetro.recycler.RecyclerBuilder
import com.welmetro.recycler.Section
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils

/**
 * One list of the friend circle (发圈): the daily picks (type 0) or the promo material (type 1),
 * as [FriendListViewModel] loads them, pull to refresh, paged at the bottom. The daily picks'
 * copy button asks the server for the goods' Taobao password and puts it on the clipboard.
 */
@Route(path = "/valvozo/module/fragment/friend/list", name = "发圈列表页面")
class FriendListFragment : BaseFragment() {

    @JvmField
    @Autowired(name = "type", desc = "0：每日精选，1：宣传素材")
    @Keep
    var type = 0

    private val viewModel by viewModels<FriendListViewModel>()

    private val section = Section.create(LinearLayoutHelper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_friend_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refresh)
        RecyclerBuilder.create(view.context).setSections(section).into(view.findViewById<RecyclerView>(R.id.recycler))
        viewModel.setType(type)
        viewModel.itemsLiveData.observe(viewLifecycleOwner, Observer {
            section.replaceItems(it).refreshAll()
            refresh.finishRefresh()
        })
        viewModel.moreItemsLiveData.observe(viewLifecycleOwner, Observer {
            val start = section.dataCount
            section.appendItems(it).insertItemRange(start, it.size)
            refresh.finishLoadMore()
        })
        // Null: the password could not be had; empty: the user is not logged in.
        viewModel.textLiveData.observe(viewLifecycleOwner, Observer {
            when {
                it == null -> showToast("淘口令获取失败，请稍候重试")
                it.isNotEmpty() -> ExtensionsUtils.setClipBoard(it)
            }
        })
        // Only copies asked for while the page shows; the channel keeps its last value.
        val copyEvent = AppEventHub.get().with("valvozo_event_copy_tao_password", DailySelectionData::class.java)
        val earlier = copyEvent.value
        copyEvent.observe(viewLifecycleOwner, Observer {
            if (it !== earlier) viewModel.requestAddFriend(it)
        })
        refresh.setOnRefreshListener { viewModel.reload() }
        refresh.setOnLoadMoreListener { viewModel.loadMore() }
        viewModel.reload()
    }
}
