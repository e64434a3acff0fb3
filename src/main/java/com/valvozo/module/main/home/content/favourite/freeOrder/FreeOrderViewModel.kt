package com.valvozo.module.main.home.content.favourite.freeOrder

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.common.withApi
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.model.FreeOrderResult
import com.valvozo.model.FreeOrderState
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle
import com.zx.common.utils.asyncOnBackground
import kotlinx.coroutines.Deferred

class FreeOrderViewModel (
    application: Application, savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle){
    private var refreshing = false
    private var submitting = false
    private var requesting = false
    val resultLiveData = MutableLiveData<FreeOrderResult>()
    val goodsLiveData = MutableLiveData<FreeOrderState>()
    // Both are kept in the SavedStateHandle under their property names
    var result by savedValue<FreeOrderResult?>(null)
        private set
    val masterCodeLiveData by liveData<String>()

    init {
        // Replays a result kept in the SavedStateHandle, so observers get it without a new
        // request.
        if (result != null) resultLiveData.postValue(result)
    }

    fun applyForMasterCode() {
        if (requesting) {
            showToast("正在申请导师微信")
            return
        }
        launchOnBackground {
            requesting = true
            var deferred: Deferred<*>? = null
            showLoading()
            try {
                val response = withApi {
                    getOfficialTutor()
                }
                if (response.isSuccess) {
                    masterCodeLiveData.postValue(response.result.tutorWeChat)
                    deferred = asyncOnBackground { UserInfoManager.refreshUserInfo() }
                }
            }catch (e: Throwable) {
                e.handle(this@FreeOrderViewModel)
            }
            hideLoading()
            // Awaited after hideLoading, so the spinner goes away first, but requesting stays true
            // until the user-info refresh ends and further taps only get the toast.
            deferred?.await()
            requesting = false
        }
    }

    fun refresh() {
        if (refreshing) return
        // Set before launching, so calls made while a load is pending return at once. Errors are
        // caught below, so the flag is always reset.
        refreshing = true
        launchOnBackground {
            showLoading()
            try {
                val response = withApi {
                    getFreeOrderGoods("0", type = 1)
                }
                if (response.isSuccess) {
                    resultLiveData.postValue(
                        response.result.copy(
                            tutorWeChat = ApiInterface.currentUserInfo()?.tutorWeChat
                        )
                    )
                }
            }catch (e: Throwable) {
                e.handle(this@FreeOrderViewModel)
            }
            hideLoading()
            refreshing = false
        }
    }

    fun submitGoods(goods: FreeOrderGoodsDto) {
        if (submitting) return
        submitting = true
        launchOnBackground {
            showLoading()
            try {
                val response = withApi {
                    checkFreeOrderValid(
                        id = goods.id,
                        platform = goods.platform
                    )
                }
                if (response.isSuccess) {
                    val state = response.result
                    // Attaches the submitted goods to the returned state so observers know which
                    // item it belongs to.
                    state.item = goods
                    goodsLiveData.postValue(state)
                }
            }catch (e: Throwable) {
                e.handle(this@FreeOrderViewModel)
            }
            submitting = false
            hideLoading()
        }
    }
}
