/*
 * Holds one shared LiveData of the current user's info and refreshes it. refreshUserInfo clears it
 * when there is no session id, reposts the cached info while it is inside the caller's cache
 * window, and otherwise fetches details, saving the result and the fetch time. getDetailUserInfo
 * fetches with a given session and, on success, saves that session and the info and posts it.
 */
package com.valvozo.common

import androidx.lifecycle.MutableLiveData
import com.valvozo.LoginManager
import com.valvozo.model.UserInfo
import com.valvozo.util.handle
import com.zx.common.utils.ExtensionsUtils

object UserInfoManager {
    private val liveDataLazy = lazy { MutableLiveData<UserInfo?>() }

    fun getUserInfoLiveData(): MutableLiveData<UserInfo?> {
        return liveDataLazy.value
    }

    private var lastFetchTime = 0L

    fun clearLiveData() {
        getUserInfoLiveData().postValue(null)
    }

    /**
     * @param cacheSeconds 多少秒内的数据才使用缓存, 使用秒而不是毫秒, 使用者来选择精度 0秒表示不使用缓存直接调用接口
     */
    suspend fun refreshUserInfo(cacheSeconds: Long = 0) {
        val token = ApiInterface.getSessionId()
        if (token.isNullOrEmpty()) {
            clearLiveData()
            return
        }
        // Example: with cacheSeconds 30 and a last fetch at time t ms, the cached info is reposted
        // until t + 30000; with 0 the window is empty, so the API is always called.
        if (!ExtensionsUtils.isNull(ApiInterface.getCachedUserInfo()) && System.currentTimeMillis() < lastFetchTime + 1000 * cacheSeconds) {
            getUserInfoLiveData().postValue(ApiInterface.getCachedUserInfo())
            return
        }
        try {
            val response = ApiHolder.withApi { it.getDetailUserInfo() }
            if (response.isSuccess()) {
                lastFetchTime = System.currentTimeMillis()
                ApiInterface.setUserInfo(response.result)
                getUserInfoLiveData().postValue(response.result)
            } else if (response.isNotActive()) {
                LoginManager.logout()
            } else {
                clearLiveData()
            }
        } catch (e: Throwable) {
            // Failures leave the posted value unchanged.
            e.handle()
        }
    }

    suspend fun getDetailUserInfo(sessionId: String? = ApiInterface.getSessionId(), sign: String? = null): BaseResponse<UserInfo> =
            ApiHolder.withApi { api ->
                api.getDetailUserInfo(sessionId.orEmpty(), sign).also {
                    if (it.isSuccess()) {
                        ApiInterface.setSessionId(sessionId)
                        ApiInterface.setUserInfo(it.result)
                        getUserInfoLiveData().postValue(it.result)
                    }
                }
            }

}
