/*
 * Exposes upgrade progress, an upgrade result and error messages to observers through three
 * LiveData properties held in the SavedStateHandle. loadUpgradeInfo fills progress, and
 * submitUpgrade sets upgradeResult. A failed response or request error from either one goes to
 * errorMsg instead. Each property uses its own delegate class, and all three look up their
 * LiveData in the same way.
 */
package com.valvozo.module.main.click

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.valvozo.common.ApiInterface
import com.valvozo.common.requestApi
import com.valvozo.common.task.CoroutineTask
import com.valvozo.model.VipProgressDto
import com.valvozo.module.base.BaseViewModel
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class UpgradeViewModel2(application: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(application, savedStateHandle) {

    /**
     * With the delegates the saved-state keys are the property names, so these three are stored as
     * "errorMsg", "upgradeResult" and "progress".
     */
    internal val errorMsg: MutableLiveData<String> by ErrorMsgLiveDataDelegate()

    internal val upgradeResult: MutableLiveData<Boolean> by UpgradeResultLiveDataDelegate()

    internal val progress: MutableLiveData<VipProgressDto> by ProgressLiveDataDelegate()

    fun loadUpgradeInfo() {
        if (!ApiInterface.hasLogin()) {
            // A logged-out user gets a null progress value, so observers must handle null rather
            // than wait for a request that is never made.
            progress.postValue(null)
        } else {
            run {
                requestApi { getVipProgress2() }
                    .onResponse {
                        // isSuccess, result and message are read from the response receiver of the
                        // onResponse block.
                        if (isSuccess) {
                            // postValue hands the value to the main thread, so it can be called
                            // from the request's callback thread.
                            progress.postValue(result)
                        } else {
                            errorMsg.postValue(message)
                        }
                    }
                    .onError {
                        // Request errors carry no server message, so a fixed fallback text is
                        // posted.
                        errorMsg.postValue("请求失败，请稍候重试")
                    }
                    .execute { }
            }
        }
    }

    fun submitUpgrade() {
        run {
            requestApi { upgradeVipApply2() }
                .onResponse {
                    if (isSuccess) {
                        // Only success posts a value here, and it is always true; a failed upgrade
                        // shows up only in errorMsg.
                        upgradeResult.postValue(true)
                    } else {
                        errorMsg.postValue(message)
                    }
                }
                .onError {
                    errorMsg.postValue("请求失败，请稍候重试")
                }
                .execute { }
        }
    }

    class UpgradeResultLiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<Boolean>> {
        /**
         * This runs on every read of the property, so each access repeats the saved-state lookup.
         */
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> {
            return lookupLiveData(thisRef, property)
        }

        // Saved-state LiveData keyed by the property name, or a fresh one if that lookup fails.
        fun lookupLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> {
            return runCatching {
                thisRef.savedStateHandle.getLiveData<Boolean>(property.name)
            }.onFailure {
                // The failure is passed to handle() before getOrNull turns it into null and the
                // fallback LiveData is returned.
                it.handle()
            }.getOrNull() ?: MutableLiveData()
        }
    }

    class ProgressLiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<VipProgressDto>> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<VipProgressDto> {
            return lookupLiveData(thisRef, property)
        }

        // Saved-state LiveData keyed by the property name, or a fresh one if that lookup fails.
        fun lookupLiveData(
            thisRef: ScopedViewModel,
            property: KProperty<*>
        ): MutableLiveData<VipProgressDto> {
            return runCatching {
                thisRef.savedStateHandle.getLiveData<VipProgressDto>(property.name)
            }.onFailure {
                it.handle()
            }.getOrNull() ?: MutableLiveData()
        }
    }

    class ErrorMsgLiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {
        override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
            return lookupLiveData(thisRef, property)
        }

        // Saved-state LiveData keyed by the property name, or a fresh one if that lookup fails.
        fun lookupLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
            return runCatching {
                thisRef.savedStateHandle.getLiveData<String>(property.name)
            }.onFailure {
                it.handle()
            }.getOrNull() ?: MutableLiveData()
        }
    }
}
