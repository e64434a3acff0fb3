/*
 * Exposes a ScopedViewModel property backed by its savedState, using the property name as the key.
 * A read returns the MutableLiveData stored under that name.
 */
package com.valvozo.module.main.me.fans

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.FansNumberDto
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FansNumberDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<FansNumberDto>> {

    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<FansNumberDto> {
        return resolveLiveDataSafely(thisRef, property)
    }

    /**
     * If the lookup throws, the error goes to handle and is swallowed. The fallback
     * MutableLiveData is not saved, so each failing read yields a new instance.
     */
    fun resolveLiveDataSafely(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<FansNumberDto> {
        return runCatching {
            thisRef.savedState.getLiveData<FansNumberDto>(property.name)
        }.onFailure { it.handle() }
            .getOrNull() ?: MutableLiveData()
    }
}
