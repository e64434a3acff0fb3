/*
 * Reads the category from the arguments into GoodsTypeViewModel in onCreate. In onViewCreated it
 * binds the view model's goods list to GoodsListController and asks for more when the list nears
 * its end. The view model makes the requests.
 */
package com.valvozo.module.main.home.content.type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.attachPreload

/**
 * One category page of the shopping tab: the goods of [GoodsTypeViewModel] for the category the
 * arguments name ("name", "type", "platform"), drawn by [GoodsListController]; scrolling near the
 * end loads the next page.
 */
@Route(path = "/valvozo/module/fragment/main/home/content/type", name = "分类商品")
class GoodsTypeFragment : BaseFragment() {
    private val viewModel by viewModels<GoodsTypeViewModel>()
    /**
     * It is built with the fragment, so it outlives the view and keeps its data when the view is
     * made again.
     */
    private val controller = GoodsListController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are set here, before any view exists, so the first refresh() already sees them. A
        // missing "type" reads as 0, a missing "name" becomes an empty string, and Platform2.NONE
        // is passed to findPlatform as the fallback.
        arguments?.let {
            viewModel.name = it.getString("name").orEmpty()
            viewModel.type = it.getInt("type")
            viewModel.platform = PlatformUtils.findPlatform(it.getString("platform"), Platform2.NONE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_layout_single_epoxy_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<EpoxyRecyclerView>(R.id.recycler)
        recycler.setController(controller)
        recycler.attachPreload { viewModel.loadMore() }
        viewModel.goodsLiveData.observe(viewLifecycleOwner) { controller.data = it.orEmpty() }
        // An empty list counts as not loaded, so it is requested again each time the view is
        // created.
        if (viewModel.goodsLiveData.value.isNullOrEmpty()) viewModel.refresh()
    }
}
