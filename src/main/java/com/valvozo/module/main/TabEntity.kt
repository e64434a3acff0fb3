/*
 * Tab data for FlycoTabLayout: a title plus selected and unselected icon values, each returned
 * unchanged through the CustomTabEntity getters.
 */
package com.valvozo.module.main

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(private val title: String,
                private val selectedIcon: Int,
                private val unselectedIcon: Int) : CustomTabEntity {
    override fun getTabUnselectedIcon() = unselectedIcon

    override fun getTabSelectedIcon() = selectedIcon

    override fun getTabTitle() = title
}
