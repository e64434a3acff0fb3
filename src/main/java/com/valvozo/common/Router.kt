package com.valvozo.common

import com.valvozo.LoginManager
import com.valvozo.util.startFragment
import com.zx.common.utils.ActivityStackManager

/**
 * Named routes of the app's pages, opened from the activity on top.
 */
object Router {
    const val Fragment_MyPage_MyInvitation = "/valvozo/module/main/me/activity/invite"
    val Fragment_Login: String get() = LoginManager.getLoginRoute()

    fun navigation(path: String) {
        ActivityStackManager.getTopActivity()?.startFragment(path)
    }
}
