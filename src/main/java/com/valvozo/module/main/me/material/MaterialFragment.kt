/*
 * Shows the promotion materials: [MaterialInfoViewModel] loads one info object and
 * [PromoteMaterialController] turns it into the recycler's rows. The controller is created with
 * the fragment, and its adapter is attached to the recycler each time the view is made. A refresh
 * runs on every view creation.
 */
package com.valvozo.module.main.me.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.attachToBaseViewModel
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment

/** 推广物料: the guide link, the cloud disk with its code, the promo codes to download, products. */
@Route(path = "/valvozo/module/main/me/fragment/material", name = "推广物料")
class MaterialFragment : ValvozoBaseTitleFragment() {
    init {
        // Registered in init, so it is in place from construction.
        registerInterceptFactory(LoginInterceptor)
    }

    private val viewModel by viewModels<MaterialInfoViewModel>()
    /**
     * Outlives view recreation, so a new recycler gets the same adapter.
     */
    private val controller = PromoteMaterialController()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_material, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.valvozo_fragment_title).text = "推广物料"
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = controller.adapter
        }
        attachToBaseViewModel(viewModel)
        // Null values are skipped, so the controller keeps the last info it was given.
        viewModel.infoLiveData.observe(viewLifecycleOwner) { it?.let(controller::setInfo) }
        // Called after the observer is attached, so the loaded info reaches the controller.
        viewModel.refresh()
    }
}
