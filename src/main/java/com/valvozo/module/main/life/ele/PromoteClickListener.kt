/*
 * Opens the promotion fragment by its route path when the body's left button is clicked.
 * PromoteRouteInitializer fills the route's arguments. The companion keeps one stateless instance
 * for reuse across builds.
 */
package com.valvozo.module.main.life.ele

import android.view.View
import com.airbnb.epoxy.OnModelClickListener
import com.valvozo.epoxy.view.ele.ELeMeBodyView
import com.valvozo.epoxy.view.ele.ImageBodyViewModel
import com.valvozo.util.startFragment

/**
 * 推广页点击
 */
class PromoteClickListener : OnModelClickListener<ImageBodyViewModel, ELeMeBodyView> {
    override fun onClick(model: ImageBodyViewModel, parentView: ELeMeBodyView, clickedView: View, position: Int) {
        parentView.startFragment("/valvozo/module/main/life/fragment/promote", PromoteRouteInitializer)
    }

    companion object {
        val PROMOTE_CLICK = PromoteClickListener()
    }
}
