/*
 * Exposes an Int MutableLiveData taken from savedState under the property's name. If that lookup
 * throws, the error goes to handle and a fresh MutableLiveData is returned.
 */
package com.valvozo.module.main.home

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class NotReadMessageCountDelegate : ReadOnlyProperty<ScopedViewModel,MutableLiveData<Int>> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Int> {
        with(thisRef){
            return runCatching { savedState.getLiveData<Int>(property.name) }.onFailure {
                // Each failed read builds a new instance, so values posted to it are not shared
                // with later reads.
                it.handle()
            }.getOrNull()?: MutableLiveData()
        }
    }

}
