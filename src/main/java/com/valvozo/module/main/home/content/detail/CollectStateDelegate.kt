/*
 * Backs a Boolean MutableLiveData property of a ScopedViewModel with savedState, keyed by the
 * property's name; getValue reaches getOrCreateLiveData through one private helper.
 */
package com.valvozo.module.main.home.content.detail

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CollectStateDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<Boolean>> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> {
        return getLiveDataValue(thisRef, property)
    }

    private fun getLiveDataValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> {
        return getOrCreateLiveData(thisRef, property)
    }

    private fun getOrCreateLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> {
        // If the lookup throws, handle() gets the error and a fresh MutableLiveData outside
        // savedState is returned, a new one on each such read.
        val getLiveData = runCatching { thisRef.savedState.getLiveData<Boolean>(property.name)  }.onFailure { it.handle() }.getOrNull()
        return getLiveData ?: MutableLiveData<Boolean>()
    }




}
