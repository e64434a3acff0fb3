package com.valvozo.module.common.web

import com.valvozo.common.UserInfoManager

@Suppress("unused")
internal suspend fun delayRefresh() {
    // Asks UserInfoManager to refresh user info unless it is under 30 seconds old.
    UserInfoManager.refreshUserInfo(cacheSeconds = 30)
}
