/*
 * Listener for the title bar's back button that calls popSafely on the title view; a single shared
 * instance is reused on every model build.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.util.popSafely
import com.valvozo.view.title.LeftBackCenterTextTitleView
import com.valvozo.view.title.LeftBackCenterTextTitleViewModel

internal class  BackClickListener : OnModelClickListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView>{
    override fun onClick(
        model: LeftBackCenterTextTitleViewModel?,
        parentView: LeftBackCenterTextTitleView,
        clickedView: View?,
        position: Int
    ) {
        // Only the parent title view is used; the model, clicked view and position are ignored.
        parentView.popSafely()
    }

    companion object {
        val BACK_CLICK_LISTENER = BackClickListener()
    }
}
