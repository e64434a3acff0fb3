/*
 * Handles a click on one promo code row by logging and then passing the clicked position to the
 * controller's callback. The stored promoCode is never passed on.
 */
package com.valvozo.module.main.me.material

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.epoxy.view.SingleTextWithSingleButtonHorizontalView
import com.valvozo.epoxy.view.SingleTextWithSingleButtonHorizontalViewModel
import com.valvozo.model.PromoCode
import com.zx.common.utils.Log

internal class ItemClickListener constructor(
    val promoCode: PromoCode,
    val controller: DownloadCodeListController,
) : OnModelClickListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> {

    override fun onClick(
        model: SingleTextWithSingleButtonHorizontalViewModel?,
        view: SingleTextWithSingleButtonHorizontalView?,
        clickedView: View?,
        position: Int,
    ) {
        Log.loge("enter this line 1111")
        // The position matches the controller's list order, because buildModels adds exactly one
        // row per item in that order.
        controller.callback(position)
    }

}
