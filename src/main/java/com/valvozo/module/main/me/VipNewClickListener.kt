/*
 * Opens the new VIP screen from MeFragment on click, passing each click through a debounced method
 * before it navigates.
 */
package com.valvozo.module.main.me

import android.view.View
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class VipNewClickListener(val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        invoke(view)
    }

    // Repeated clicks within the interval are dropped by DebounceAspect
    @Debounce(1000)
    fun invoke(view: View) {
        // This route is a longer path than the plain VIP listener's, and it is the only thing that
        // sets this listener's destination.
        fragment.startFragment("/valvozo/module/fragment/main/vip/new")
    }
}
