package com.valvozo.module.main.me.invite

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Backs a property with the saved-state live data stored under the property's name,
 * falling back to a fresh live data when that lookup fails.
 */
class LiveDataDelegate :
    ReadOnlyProperty<ScopedViewModel, MutableLiveData<Boolean>> {

    /**
     * The lookup runs on every read. If it fails, each read returns a new MutableLiveData, so
     * values posted through one read reach no other.
     */
    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ): MutableLiveData<Boolean> = runCatching {
        thisRef.savedState.getLiveData<Boolean>(property.name)
    }.onFailure {
        it.handle()
    }.getOrNull() ?: MutableLiveData()
}
