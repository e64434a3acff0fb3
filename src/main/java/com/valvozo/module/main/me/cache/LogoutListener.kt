/*
 * Click handler that asks the fragment's cache view model to clear its cache, under a 1000L
 * debounce annotation.
 */
package com.valvozo.module.main.me.cache

import android.view.View
import com.zx.common.aspect.annotations.Debounce

internal class LogoutListener(private val fragment: PersonInfoFragment) : View.OnClickListener {
    @Debounce(1000L)
    override fun onClick(v: View?) {
        fragment.cacheViewModel.clearCache()
    }
}
