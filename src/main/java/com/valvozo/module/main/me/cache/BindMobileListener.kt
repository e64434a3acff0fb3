/*
 * Opens the bound-mobile screen route from the person info fragment when the view is clicked,
 * under a 1000L debounce annotation.
 */
package com.valvozo.module.main.me.cache

import android.view.View
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class BindMobileListener(private val fragment: PersonInfoFragment) : View.OnClickListener {
    @Debounce(1000L)
    override fun onClick(v: View?) {
        fragment.startFragment("/valvozo/module/main/me/activity/bindedmobile")
    }
}
