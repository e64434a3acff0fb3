/*
 * Holds the state for one goods detail screen. loadDetail fetches the detail for id and platform
 * through ArticleCache, then publishes it along with its kept flag. collect later reads that flag
 * to choose between adding and removing a favorite. id, platform and the jump flag must be set
 * before loadDetail, and collect does nothing until a detail has loaded. Results reach the UI
 * through the three LiveData fields via postValue, because the work runs in background coroutines.
 */
package com.valvozo.module.main.home.content.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ArticleCache
import com.valvozo.common.withApi
import com.valvozo.model.GoodsDetail
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle
import com.valvozo.util.handleToString
import kotlinx.coroutines.delay

class DetailViewModel(application: Application, savedStateHandle: SavedStateHandle) : BaseViewModel(application, savedStateHandle) {
    var id = ""
    var platform = ("tb")
    /**
     * Despite its name, this holds the jump flag from setFromJump, which loadDetail sends as "1"
     * or "0".
     */
    var isCollected = false
    var detail: GoodsDetail? = null
    private var tagList: List<String> = mutableListOf()
    val detailLiveData = MutableLiveData<GoodsDetail>()
    /**
     * Tracks the kept state, which collect flips after each successful call; it stays null until a
     * detail loads.
     */
    private var collectedState: Boolean? = null
    val collectLiveData = MutableLiveData<Boolean?>()
    val messageLiveData = MutableLiveData<String>()

    /** 是否通过搜索得到的商品id：请求详情时作为 isJump 发送 */
    fun setFromJump(fromJump: Boolean) {
        isCollected = fromJump
    }

    fun loadDetail() {
        launchOnBackground {
            showLoading()
            try {
                val r = withApi {
                    ArticleCache.fetchWithCache(
                        id,
                        platform,
                        true,
                        if (isCollected) "1" else "0"
                    )
                }
                if (r.isSuccess) {
                    detailLiveData.postValue(r.result)
                    detail = r.result
                    // Seeds collectedState from the fetched detail, so collect knows which request
                    // to send.
                    collectedState = detail?.isKept()
                    collectLiveData.postValue(collectedState)
                } else {
                    showToast(r.message)
                }
            } catch (e: Throwable) {
                val msg = e.handleToString()
                // A non-empty readable message goes to messageLiveData; otherwise the error goes
                // to the shared handler.
                if (msg.isNotEmpty()) messageLiveData.postValue(msg)
                else
                    e.handle(this@DetailViewModel)
            }
            // Reached on every path, since the try catches any Throwable.
            hideLoading()
        }
    }

    fun collect() {
        if (detail == null) return
        launchOnBackground {
            showLoading()
            // The failure text is chosen up front from the current state and replaced only on
            // success, so a failed or thrown request still shows it.
            var msg = if (collectedState == true) "取消收藏失败" else "收藏失败"
            try {
                if (collectedState == false) { // 收藏
                    withApi {
                        val r = addFavorites2(id, platform)
                        if (r.isSuccess) {
                            collectLiveData.postValue(true)
                            collectedState = true
                            msg = "收藏成功"
                        }
                    }
                } else { // 取消收藏
                    withApi {
                        val r = deleteFavorites2(id)
                        if (r.isSuccess) {
                            collectLiveData.postValue(false)
                            collectedState = false
                            msg = "取消收藏成功"
                        }
                    }
                }
            } catch (e: Throwable) {
                e.handle(this@DetailViewModel)
            }
            hideLoading()
            // Short pause after hiding the loading indicator, before the toast is shown.
            delay(200)
            showToast(msg)
        }
    }
}
