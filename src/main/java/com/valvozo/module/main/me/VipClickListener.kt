package com.valvozo.module.main.me

import android.view.View
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class VipClickListener(val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        invoke(view)
    }

    // Repeated clicks within the interval are dropped by DebounceAspect
    @Debounce(1000)
    fun invoke(view: View) {
        // Plain string route: the compiler cannot catch a mistyped path here.
        fragment.startFragment("/valvozo/module/fragment/main/vip")
    }

}
