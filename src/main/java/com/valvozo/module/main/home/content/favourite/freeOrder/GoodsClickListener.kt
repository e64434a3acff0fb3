/*
 * Buy-button listener for one goods row: on click, it calls the fragment's submitGoods with the
 * goods item it was built with, inside ApiInterface.runChecked.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.common.ApiInterface
import com.valvozo.epoxy.view.freeOrder.ProgressGoodsItemView
import com.valvozo.epoxy.view.freeOrder.ProgressGoodsItemViewModel
import com.valvozo.model.FreeOrderGoodsDto

internal class GoodsClickListener(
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
            // The controller is held only to reach its fragment at click time; the index and
            // clicked model are not read.
            controller.fragment.submitGoods(goods)
        }
    }
}
