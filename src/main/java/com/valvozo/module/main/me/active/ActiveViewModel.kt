/*
 * Keeps two LiveData values in the SavedStateHandle, keyed by the property names "referred" and
 * "active". loadReferred and sendActive each launch a background coroutine, call the API through
 * withApi and post the outcome into one of them. An unsuccessful result or a thrown error posts
 * null or false, and errors are passed to handle.
 */
package com.valvozo.module.main.me.active

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.withApi
import com.valvozo.model.ReferrerDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import com.zx.common.utils.CoroutineUtils
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActiveViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    // Backed by the saved state under the property's name; falls back to a fresh LiveData on failure.
    internal val referred by object : ReadOnlyProperty<ScopedViewModel, MutableLiveData<ReferrerDto?>> {
        /**
         * Runs on every read of referred; SavedStateHandle returns the same LiveData for the same
         * key, so repeated reads share one instance.
         */
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<ReferrerDto?> =
            runCatching { thisRef.savedState.getLiveData<ReferrerDto?>(property.name) }
                .onFailure { it.handle() }
                .getOrNull()
                ?: MutableLiveData()
    }

    // Backed by the saved state under the property's name; falls back to a fresh LiveData on failure.
    internal val active by object : ReadOnlyProperty<ScopedViewModel, MutableLiveData<Boolean>> {
        /**
         * Same lookup as referred, under the key "active".
         */
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> =
            runCatching { thisRef.savedState.getLiveData<Boolean>(property.name) }
                .onFailure { it.handle() }
                .getOrNull()
                ?: MutableLiveData()
    }

    fun loadReferred(type: Int, inviteCode: String) {
        CoroutineUtils.launchInBackground {
            kotlin.runCatching {
                val result = withApi {
                    it.getReferrer2(type, inviteCode)
                }
                // A non-success result posts null, so a missing referrer and a failed call both
                // reach observers as null.
                if (result.isSuccess) {
                    referred.postValue(result.result)
                } else {
                    referred.postValue(null)
                }
            }.onFailure {
                // Overwrites any earlier referrer with null before reporting the error.
                referred.postValue(null)
                it.handle()
            }
        }
    }

    fun sendActive(type: Int, inviteCode: String, sessionId: String) {
        CoroutineUtils.launchInBackground {
            kotlin.runCatching {
                val result = withApi { it.inviteWithCode(type, inviteCode, sessionId) }
                // True only when the server reports success; postValue lets the value be set from
                // the background coroutine.
                active.postValue(result.isSuccess)
            }.onFailure {
                active.postValue(false)
                it.handle()
            }
        }
    }
}
