/*
 * Opens the personal info screen from MeFragment on click, routing each click through a debounced
 * method before it navigates.
 */
package com.valvozo.module.main.me

import android.view.View
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class PersonalInfoClickListener(val fragment: MeFragment) : View.OnClickListener{
    override fun onClick(view: View) {
        // Clicks go through invoke so that its @Debounce annotation applies before navigation.
        invoke(view)
    }

    // Repeated clicks within the interval are dropped by DebounceAspect
    @Debounce(1000)
    fun invoke(view: View) {
        fragment.startFragment("/valvozo/module/main/me/activity/personalinfo")
    }

}
