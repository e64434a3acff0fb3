/*
 * Supplies a view model's progress live data through property delegation: each read of the
 * delegated property calls resolve, which looks up saved-state live data keyed by the property
 * name and, if that lookup throws, reports the exception and returns an unsaved instance.
 */
package com.valvozo.module.main.click

import androidx.lifecycle.MutableLiveData
import com.valvozo.model.Progress
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ProgressDelegate: ReadOnlyProperty<ScopedViewModel, MutableLiveData<Progress>> {
    // Live data kept in the saved state under the property's name, or a fresh one if that fails.
    fun resolve(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Progress> {
        val result = runCatching { thisRef.savedStateHandle.getLiveData<Progress>(property.name) }
        return if (result.isSuccess) {
            result.getOrThrow()
        } else {
            // The !! holds because a failed runCatching result always carries its exception.
            val exception = result.exceptionOrNull()!!
            exception.handle()
            MutableLiveData()
        }
    }

    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ): MutableLiveData<Progress> =
        resolve(thisRef, property)

}
