/*
 * Builds the centered title view for the web title bar as a reusable function object.
 */
package com.valvozo.module.common.web

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valvozo.R

internal class CenterTitleFactory : Function2<Context, FrameLayout, View> {
    companion object {
        val centerTitleFactory: CenterTitleFactory = CenterTitleFactory()
    }

    override fun invoke(context: Context, viewGroup: FrameLayout): View {
        return createView(context, viewGroup)
    }

    fun createView(context: Context, viewGroup: FrameLayout): View {
        // The inflated root gets the id tvTitle, so linkBar's findViewById(R.id.tvTitle) finds
        // this view to show the page title.
        return LayoutInflater.from(context).inflate(R.layout.valvozo_layout_simple_title_center_text, viewGroup, false)
            .apply { id = R.id.tvTitle }
    }
}
