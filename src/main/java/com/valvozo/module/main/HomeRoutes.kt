package com.valvozo.module.main

/**
 * The routes of the home tabs, in the tab bar's order: shopping, VIP, friend circle, me.
 */
object HomeRoutes : ArrayList<String>(
    listOf(
        "/valvozo/module/fragment/main/home",
        "/valvozo/module/fragment/main/vip",
        "/valvozo/module/fragment/main/friend",
        "/valvozo/module/fragment/main/me"
    )
)
