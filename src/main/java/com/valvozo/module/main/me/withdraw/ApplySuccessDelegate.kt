/*
 * Looks up a String LiveData for a ScopedViewModel property in the model's saved state, keyed by
 * the property's name. Any exception is passed to handle(), and a new MutableLiveData is used
 * instead.
 */
package com.valvozo.module.main.me.withdraw

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ApplySuccessDelegate : ReadOnlyProperty<ScopedViewModel, MutableLiveData<String>> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ): MutableLiveData<String> = runCatching<MutableLiveData<String>> {
        thisRef.savedState.getLiveData(property.name)
    }.onFailure {
        it.handle()
    }.getOrNull() ?: MutableLiveData()

}
