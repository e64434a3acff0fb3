/*
 * Opens the invite screen from MeFragment on click, passing each click through a debounced method
 * before it navigates.
 */
package com.valvozo.module.main.me

import android.view.View
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class InviteClickListener(val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        invoke(view)
    }

    // Repeated clicks within the interval are dropped by DebounceAspect
    @Debounce(1000)
    fun invoke(view: View) {
        // Only this route string sets the destination, and the host fragment is handed to the
        // imported startFragment helper.
        fragment.startFragment("/valvozo/module/main/me/activity/invite")
    }
}
