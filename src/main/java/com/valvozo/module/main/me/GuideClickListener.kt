/*
 * Opens the guide screen from MeFragment on click, routing each click through a debounced method
 * before it navigates.
 */
package com.valvozo.module.main.me

import android.view.View
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class GuideClickListener(private val fragment: MeFragment) : View.OnClickListener{
    override fun onClick(view: View) {
        // Forwarding to invoke lets the @Debounce annotation apply to every click.
        invoke(view)
    }

    // Repeated clicks within the interval are dropped by DebounceAspect
    @Debounce(1000)
    fun invoke(view: View) {
        fragment.startFragment("/valvozo/module/main/me/activity/guide")
    }

}
