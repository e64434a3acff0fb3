package com.valvozo.module.common.web

import com.valvozo.common.UserInfoManager

@Suppress("unused")
internal suspend fun delayRefresh() {
    // Asks UserInfoManager to refresh user info after a 30-second delay.
    UserInfoManager.refreshUserInfo(delaySecond = 30)
}
