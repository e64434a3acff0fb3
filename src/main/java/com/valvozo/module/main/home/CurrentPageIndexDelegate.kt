/*
 * Backs an Int property of a ScopedViewModel with its savedState, keyed by the property's name.
 * Any exception on read or write goes to handle and is not rethrown.
 */
package com.valvozo.module.main.home

import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CurrentPageIndexDelegate(
        private val defaultValue: Int
) : ReadWriteProperty<ScopedViewModel, Int> {
    // a missing value falls back to the default, which is then stored
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): Int = thisRef.run {
        runCatching { savedState.get<Int>(property.name) }.onFailure {
            it.handle()
        }.getOrNull() ?: runCatching {
            savedState[property.name] = defaultValue
        }.onFailure {
            it.handle()
        }.let {
            // Returned whether or not storing it worked, so a read never fails. With default 0 and
            // no saved key, the first read stores 0 and yields 0.
            defaultValue
        }
    }

    override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: Int) =
            thisRef.run {
                // The empty let drops the Result so the setter returns Unit.
                runCatching {
                    savedState[property.name] = value
                }.onFailure {
                    it.handle()
                }.let { }
            }

}
