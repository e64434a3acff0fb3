/*
 * Gives a view model property the live data stored in its saved state under the property's name,
 * and falls back to a fresh live data when that lookup throws.
 */
package com.valvozo.module.main.me.material

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.PromoteMaterialDto
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Backs the property with saved-state live data keyed by the property name
class InfoLiveDataProperty :
    ReadOnlyProperty<ScopedViewModel, MutableLiveData<PromoteMaterialDto>> {

    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>,
    ): MutableLiveData<PromoteMaterialDto> {
        return resolveLiveData(thisRef, property)
    }

    /**
     * The lookup runs again on each access. When it fails, the error is passed to handle and a
     * new, unsaved MutableLiveData comes back, so values posted to it are not kept in saved state.
     */
    fun resolveLiveData(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<PromoteMaterialDto> {
        return runCatching {
            thisRef.savedState.getLiveData<PromoteMaterialDto>(property.name)
        }.onFailure {
            it.handle()
        }.getOrNull() ?: MutableLiveData()
    }

}
