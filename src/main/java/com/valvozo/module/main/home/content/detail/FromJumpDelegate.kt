/*
 * Backs a Boolean var of a ScopedViewModel with savedState under the property's name; getValue and
 * setValue forward to private helpers, and savedState errors go to handle() instead of being
 * thrown.
 */
package com.valvozo.module.main.home.content.detail

import com.valvozo.util.handle
import com.zx.common.base.ScopedViewModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FromJumpDelegate(private val defaultValue: Boolean) : ReadWriteProperty<ScopedViewModel, Boolean> {
    override fun getValue(thisRef: ScopedViewModel, property: KProperty<*>): Boolean {
        return getStoredValue(thisRef, property)
    }
    override fun setValue(thisRef: ScopedViewModel, property: KProperty<*>, value: Boolean) {
        setStoredValue(thisRef, property, value)
    }
    private fun getStoredValue(thisRef: ScopedViewModel, property: KProperty<*>) : Boolean {
        // Null means either no stored value or a failed read; e.g. FromJumpDelegate(false) on
        // empty state returns false and writes false back, so later reads find it.
        val boolean = runCatching { thisRef.savedState.get<Boolean>(property.name) }.onFailure { it.handle() }.getOrNull()
        return boolean
            ?: defaultValue.also {
                runCatching { thisRef.savedState.set(property.name, defaultValue) }.onFailure { it.handle() }
            }
    }
    private fun setStoredValue(thisRef: ScopedViewModel, property: KProperty<*>, value: Boolean){
        runCatching { thisRef.savedState.set(property.name, value) }.onFailure { it.handle() }
    }
}
