/*
 * A tab-and-position callback that does nothing, used as the default configurator of
 * setupWithViewPager.
 */
package com.valvozo.util

import com.google.android.material.tabs.TabLayout

object NoOpTabConfigurator : (TabLayout.Tab, Int) -> Unit {
    override fun invoke(p1: TabLayout.Tab, p2: Int) {

    }

}
