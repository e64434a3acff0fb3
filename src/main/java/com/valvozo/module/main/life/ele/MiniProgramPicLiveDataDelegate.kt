/*
 * Provides a view model's MutableLiveData for mini-program info from its SavedStateHandle, keyed
 * by the delegated property's name. If that lookup throws, the error is handled and a fresh,
 * unsaved MutableLiveData is returned instead.
 */
package com.valvozo.module.main.life.ele

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.ElemeMiniProgramInfo
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MiniProgramPicLiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<ElemeMiniProgramInfo>> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<ElemeMiniProgramInfo> = with(thisRef) {
        findOrCreateLiveData(thisRef, property)
    }

    fun findOrCreateLiveData(thisRef: ScopedViewModel, property: KProperty<*>) = with(thisRef) {
        (runCatching {
            // SavedStateHandle returns the same LiveData for the same key, so repeated reads of
            // the property share one instance.
            savedState.getLiveData<ElemeMiniProgramInfo>(property.name)
        }.onFailure {
            it.handle()
        }.getOrNull() ?: MutableLiveData<ElemeMiniProgramInfo>())
    }
}
