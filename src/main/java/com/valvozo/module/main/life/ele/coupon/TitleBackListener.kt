/*
 * Handles the title bar's back click by calling popSafely on the clicked title view; it keeps no
 * state, so one object serves every model.
 */
package com.valvozo.module.main.life.ele.coupon

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.util.popSafely
import com.valvozo.view.title.LeftBackCenterTextTitleView
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel

internal object TitleBackListener : OnModelClickListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> {
    override fun onClick(model: LeftBackCenterTextTitleViewModel, parentView: LeftBackCenterTextTitleView, clickedView: View, position: Int) {
        parentView.popSafely()
    }
}
