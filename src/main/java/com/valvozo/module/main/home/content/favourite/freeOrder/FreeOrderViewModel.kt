/*
 * Loads free-order goods, checks whether a chosen item qualifies, and requests a tutor WeChat
 * code, each on a background coroutine. Each action has its own busy flag, so a repeat call is
 * dropped until the running job clears that flag. Results reach observers through LiveData posts.
 * The goods result is also written to the SavedStateHandle through the savedValue delegate, so
 * init can post it again when the view model is rebuilt from saved state.
 */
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
import com.zx.common.utils.asyncThisOnBackground
import com.zx.common.base.ScopedViewModel
import kotlinx.coroutines.Deferred
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FreeOrderViewModel (
    application: Application, savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle){
    /**
     * Each flag is set before its coroutine launches and cleared near its end, so calls made in
     * between return at once.
     */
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
        // Posts a result restored from saved state so observers get it without a new request; on a
        // fresh start it is null and nothing is posted.
        if (result != null) resultLiveData.postValue(result)
    }

    fun applyForMasterCode() {
        if (requesting) {
            showToast("正在申请导师微信")
            return
        }
        requesting = true
        launchOnBackground {
            var deferred: Deferred<*>? = null
            showLoading()
            try {
                val response = withApi {
                    getOfficialTutor()
                }
                if (response.isSuccess) {
                    masterCodeLiveData.postValue(response.result?.tutorWeChat)
                    // The user-info refresh runs as a separate job and is awaited only after the
                    // loading indicator is hidden, so requesting stays true until that refresh
                    // ends.
                    deferred = asyncThisOnBackground { UserInfoManager.refreshUserInfo() }
                }
            }catch (e: Throwable) {
                e.handle(this@FreeOrderViewModel)
            }
            hideLoading()
            try {
                deferred?.await()
            } finally {
                requesting = false
            }
        }
    }

    fun refresh() {
        if (refreshing) return
        refreshing = true
        launchOnBackground {
            showLoading()
            try {
                val response = withApi {
                    getFreeOrderGoods("0", pageNo = 1)
                }
                if (response.isSuccess) {
                    // The master code comes from the cached user info rather than the response,
                    // and assigning result also stores it in saved state; a null response result
                    // stores null.
                    result = response.result?.copy(
                        masterCode = ApiInterface.currentUserInfo()?.tutorWeChat
                    )
                    resultLiveData.postValue(result)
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
                        goodsId = goods.id.orEmpty(),
                        platform = goods.platform.orEmpty()
                    )
                }
                if (response.isSuccess) {
                    response.result?.let { state ->
                        state.item = goods
                        goodsLiveData.postValue(state)
                    }
                }
            }catch (e: Throwable) {
                e.handle(this@FreeOrderViewModel)
            }
            submitting = false
            hideLoading()
        }
    }
}

/** A value kept in the view model's SavedStateHandle under the property's name. */
private fun <T> savedValue(defaultValue: T) = object : ReadWriteProperty<ScopedViewModel, T> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): T =
        if (thisRef.savedState.contains(property.name)) thisRef.savedState.get<T>(property.name) as T else defaultValue

    override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: T) {
        thisRef.savedState.set(property.name, value)
    }
}

/** The LiveData the view model's SavedStateHandle keeps under the property's name. */
private fun <T> liveData() = ReadOnlyProperty<ScopedViewModel, MutableLiveData<T>> { thisRef, property ->
    thisRef.savedState.getLiveData(property.name)
}
