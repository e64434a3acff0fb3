/*
 * Provides a CashRecord LiveData for a ScopedViewModel property from the model's saved state,
 * keyed by the property's name. A failing lookup is sent to handle(), and the getter falls back to
 * a new, empty MutableLiveData.
 */
package com.valvozo.module.main.me.withdraw

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.CashRecord
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TtlyInfoDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<CashRecord>> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ): MutableLiveData<CashRecord> = runCatching<MutableLiveData<CashRecord>> {
        thisRef.savedState.getLiveData(property.name)
    }.onFailure {
        it.handle()
    }.getOrNull() ?: MutableLiveData()

}
