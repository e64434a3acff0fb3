/*
 * Inflates the web page's back-button layout as a function object, so TitleView.addLeftView can
 * take the shared companion instance directly.
 */
package com.valvozo.module.common.web

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valvozo.R

internal class BackButtonFactory : Function2<Context, FrameLayout, View> {
    override fun invoke(context: Context, viewGroup: FrameLayout): View {
        return createView(context, viewGroup)
    }

    fun createView(context: Context, viewGroup: FrameLayout): View {
        // Passing false for attachToRoot returns the view unattached, so the caller adds it, while
        // viewGroup still supplies the layout params.
        return LayoutInflater.from(context).inflate(R.layout.valvozo_layout_web_back, viewGroup, false)
    }

    companion object {
        val backButtonFactory: BackButtonFactory = BackButtonFactory()
    }
}
