/*
 * Feeds FavouriteViewModel's five LiveData streams into one ShoppingIndexController, which the
 * recycler draws. The view model does the loading, and the fragment only forwards values and the
 * preload callback.
 */
package com.valvozo.module.main.home.content.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.util.attachPreload

/**
 * The shopping tab's 猜你喜欢 page: banners, icons, the platform tabs and the goods list of
 * [FavouriteViewModel], drawn by [ShoppingIndexController]; scrolling near the end loads the next
 * page of goods.
 */
@Route(path = "/valvozo/module/fragment/main/home/content/favourite", name = "猜你喜欢")
class FavouriteFragment : BaseFragment() {
    private val viewModel by viewModels<FavouriteViewModel>()
    /**
     * It is lazy and kept in a field, so a view created again after navigation reuses the same
     * controller.
     */
    private val controller by lazy { ShoppingIndexController(viewModel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_layout_single_epoxy_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<EpoxyRecyclerView>(R.id.recycler)
        recycler.setController(controller)
        recycler.attachPreload { viewModel.loadMoreGoods() }
        // Null lists are passed on as empty lists, while the platform and Taobao type go through
        // as they arrive.
        viewModel.bannerLiveData.observe(viewLifecycleOwner) { controller.setBanner(it.orEmpty()) }
        viewModel.iconLiveData.observe(viewLifecycleOwner) { controller.setIcons(it.orEmpty()) }
        viewModel.goodsLiveData.observe(viewLifecycleOwner) { controller.setGoodsList(it.orEmpty()) }
        viewModel.platformLiveData.observe(viewLifecycleOwner) { controller.setPlatform(it) }
        viewModel.taoBaoTypeLiveData.observe(viewLifecycleOwner) { controller.setTaoBaoType(it) }
        // Loads only when no goods have ever arrived. Otherwise the observers above get the view
        // model's last values replayed and redraw from them.
        if (viewModel.goodsLiveData.value == null) viewModel.refresh()
    }
}
