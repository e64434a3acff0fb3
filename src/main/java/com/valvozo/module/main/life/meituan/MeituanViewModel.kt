/*
 * Loads Meituan info from the API and exposes it through LiveData kept in the saved state.
 * fetchInfo ignores calls while a request is running, shows a loading indicator, then posts the
 * result or shows a toast with the server message. Errors go to handle(), after which the
 * indicator is hidden and the guard is cleared.
 */
package com.valvozo.module.main.life.meituan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.valvozo.model.MeiTuanInfoDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnThisMain
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MeituanViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    /**
     * Set before launching and cleared after hideLoading, so any fetchInfo call made in between
     * returns at once.
     */
    private var loading = false

    private val infoDelegate = LiveDataProperty<MeiTuanInfoDto>()
    /**
     * Each read goes through LiveDataProperty, which resolves the saved-state live data stored
     * under the key "info".
     */
    val info: MutableLiveData<MeiTuanInfoDto> by infoDelegate

    fun fetchInfo() {
        if (loading) {
            return
        }
        loading = true
        launchOnThisMain {
            showLoading()
            // runCatching keeps an exception from skipping the hideLoading call and the reset of
            // the loading flag that follow.
            runCatching {
                val delta = ApiClient.getRetrofit().create(ApiInterface::class.java)
                val response = delta.getMeiTuanInfo2()
                if (response.isSuccess) {
                    info.postValue(response.result)
                } else {
                    showToast(response.message)
                }
            }.onFailure { it.handle() }
            hideLoading()
            loading = false
        }
    }

    /**
     * Reads the live data stored under the property's name in the saved state,
     * falling back to a fresh [MutableLiveData] when that fails.
     */
    class LiveDataProperty<T> : ReadOnlyProperty<ScopedViewModel, MutableLiveData<T>> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<T> {
            // The key is the property's own name, so renaming the property changes which saved
            // entry is read.
            return runCatching { thisRef.savedStateHandle.getLiveData<T>(property.name) }
                .onFailure { it.handle() }
                .getOrNull() ?: MutableLiveData()
        }
    }
}
