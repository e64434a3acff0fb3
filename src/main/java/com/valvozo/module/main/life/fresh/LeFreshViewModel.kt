/*
 * Loads the fresh-page info on a background coroutine and publishes it through a LiveData kept in
 * the SavedStateHandle, so the value survives state restoration. refresh posts a successful
 * result, shows the server message as a toast otherwise, and wraps the request in a loading
 * indicator.
 */
package com.valvozo.module.main.life.fresh

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiHolder
import com.valvozo.model.EleFreshInfo
import com.valvozo.module.base.BaseViewModel
import com.valvozo.module.base.launchOnBackground
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LeFreshViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(application, savedStateHandle) {

    val infoLiveData: MutableLiveData<EleFreshInfo> by InfoLiveDataDelegate()

    /**
     * Keys the LiveData by the property name, so this one is stored under "infoLiveData";
     * getLiveData returns the same instance for a given key. If the lookup throws, the error is
     * handled and an unsaved MutableLiveData is returned instead.
     */
    class InfoLiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<EleFreshInfo>> {

        override fun getValue(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<EleFreshInfo> {
            return kotlin.runCatching {
                thisRef.savedState.getLiveData<EleFreshInfo>(property.name)
            }.onFailure {
                it.handle()
            }.getOrNull() ?: MutableLiveData()
        }
    }

    fun refresh() {
        launchOnBackground {
            showLoading()
            try {
                val response = ApiHolder.withApi { it.getEleFreshInfo2() }
                if (response.isSuccess) {
                    // postValue is used rather than setValue because this runs off the main
                    // thread.
                    infoLiveData.postValue(response.result)
                } else {
                    showToast(response.message)
                }
            } catch (e: Throwable) {
                e.handle(this@LeFreshViewModel)
            }
            // Reached after success, server failure or a caught exception, so the loading
            // indicator is hidden in each of these cases.
            hideLoading()
        }
    }
}
