/*
 * Property delegate that gives a ScopedViewModel a String MutableLiveData from its savedState,
 * keyed by the delegated property's name.
 */
package com.valvozo.module.main.me.cache

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LiveDataProperty : ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {

    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
        return resolveLiveData(thisRef, property)
    }

    fun resolveLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<String> {
        // If the lookup throws, the error goes to handle() and a fresh, detached MutableLiveData
        // is returned, so the lookup failure does not propagate.
        val result = runCatching {
            thisRef.savedState.getLiveData<String>(property.name)
        }
        result.exceptionOrNull()?.handle()
        return result.getOrNull() ?: MutableLiveData()
    }
}
