package com.valvozo.module.main.me.fans

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.FansNumberDto
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Backs a property with the saved-state live data stored under the property's name,
 * falling back to a fresh [MutableLiveData] when it cannot be obtained.
 */
class LiveDataDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<FansNumberDto>> {
    private fun ScopedViewModel.resolveLiveData(property: KProperty<*>): MutableLiveData<FansNumberDto> {
        // Failures are passed to handle, and a new empty MutableLiveData is returned instead of
        // throwing.
        return runCatching {
            savedState.getLiveData<FansNumberDto>(
                property.name
            )
        }.onFailure { exception ->
            exception.handle()
        }.getOrNull() ?: MutableLiveData()
    }

    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ): MutableLiveData<FansNumberDto> {
        // Runs on every read of the property and caches nothing here, so reads share one instance
        // only through the saved-state lookup.
        return thisRef.resolveLiveData(property)
    }
}
