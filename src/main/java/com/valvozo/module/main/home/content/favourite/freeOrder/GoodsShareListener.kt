/*
 * Share listener for one goods row: on click, it passes the row's goods item and the controller's
 * fragment to FavouriteOrderHelper.submitGoodsOrder, inside ApiInterface.runChecked.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.common.ApiInterface
import com.valvozo.epoxy.view.freeOrder.ProgressGoodsItemView
import com.valvozo.epoxy.view.freeOrder.ProgressGoodsItemViewModel
import com.valvozo.model.FreeOrderGoodsDto
import com.zx.common.base.FragmentBase

internal class GoodsShareListener(
    private val index: Int,
    private val goods: FreeOrderGoodsDto,
    private val controller: FreeOrderController
) : OnModelClickListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> {
    override fun onClick(
        model: ProgressGoodsItemViewModel?,
        parentView: ProgressGoodsItemView?,
        clickedView: View?,
        position: Int
    ) {
        ApiInterface.runChecked {
            // The fragment is cast to FragmentBase here; if it were not one, the click would throw
            // ClassCastException.
            FavouriteOrderHelper.submitGoodsOrder(goods, controller.fragment as FragmentBase)
        }
    }
}
