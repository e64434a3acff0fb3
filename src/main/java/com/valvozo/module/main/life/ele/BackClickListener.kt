/*
 * Handles the title bar's back button by calling popSafely on the clicked title view; the
 * companion holds one stateless instance so every build can reuse it without allocating.
 */
package com.valvozo.module.main.life.ele

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.util.popSafely
import com.valvozo.view.title.LeftBackCenterTextTitleView
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel

/**
 * 返回键
 */
class BackClickListener : OnModelClickListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> {
    override fun onClick(model: LeftBackCenterTextTitleViewModel, view: LeftBackCenterTextTitleView, clickedView: View, position: Int) {
        view.popSafely()
    }

    companion object {
        val BACK_CLICK = BackClickListener()
    }
}
