/*
 * Backs a String var of a ScopedViewModel with savedState under the property's name; getValue and
 * setValue forward to private helpers, and savedState errors go to handle() instead of being
 * thrown.
 */
package com.valvozo.module.main.home.content.detail

import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IdDelegate(private val defaultValue: String) : ReadWriteProperty<ScopedViewModel, String> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): String {
        return getStoredValue(thisRef, property)
    }
    override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: String) {
        setStoredValue(thisRef, property, value)
    }
    private fun getStoredValue(thisRef: ScopedViewModel, property: KProperty<*>) : String {
        // Null covers a missing key and a failed read alike; the default is then returned and
        // written back, and if that write fails the default is still returned.
        val str = runCatching { thisRef.savedState.get<String>(property.name) }.onFailure { it.handle() }.getOrNull()
        return str
            ?: defaultValue.also {
                runCatching { thisRef.savedState.set(property.name, defaultValue) }.onFailure { it.handle() }
            }
    }
    private fun setStoredValue(thisRef: ScopedViewModel, property: KProperty<*>, value: String){
        runCatching { thisRef.savedState.set(property.name, value) }.onFailure { it.handle() }
    }
}
