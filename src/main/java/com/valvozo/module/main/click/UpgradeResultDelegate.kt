package com.valvozo.module.main.click

import androidx.lifecycle.MutableLiveData
import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class UpgradeResultDelegate: ReadOnlyProperty<ScopedViewModel, MutableLiveData<Boolean>> {
    // Live data kept in the saved state under the property's name, or a fresh one if that fails.
    fun resolve(thisRef: ScopedViewModel, property: KProperty<*>): MutableLiveData<Boolean> {
        val result = runCatching { thisRef.savedStateHandle.getLiveData<Boolean>(property.name) }
        return if (result.isSuccess) {
            result.getOrThrow()
        } else {
            // On failure runCatching always holds the exception, so this !! cannot throw.
            val exception = result.exceptionOrNull()!!
            exception.handle()
            MutableLiveData()
        }
    }

    /**
     * This runs on every read of the property, so the saved-state lookup repeats each time.
     */
    override fun getValue(
        thisRef: ScopedViewModel,
        property: KProperty<*>
    ): MutableLiveData<Boolean> =
        resolve(thisRef, property)

}
