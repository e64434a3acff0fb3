/*
 * A property delegate persists a value of type T in SharedPreferences under a key recomputed on
 * each access. Reads and writes go through readPreference and writePreference against the lazily
 * opened file. The migrate method copies a stored value into an MmkvDelegate over the same key and
 * file name. It deletes the SharedPreferences entry only after that copy succeeds.
 */
package com.zx.common.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import androidx.core.content.edit
import com.zx.common.aspect.annotations.IgnoreException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SP<T : Any>(
    private val keyProvider: () -> String,
    private val clazz: Class<out T>,
    private var name: String = "save_canch"
) : ReadWriteProperty<Any?, T> {

    /**
     * Opened on first access, so the file name in use is the one set at that moment.
     */
    private val prefsLazy: Lazy<SharedPreferences> = lazy {
        openSharedPreferences()
    }
    private var defaultValue: T? = null

    @IgnoreException
    @Keep
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        readPreference(getKey(), defaultValue, clazz, getPrefs()) as T

    @IgnoreException
    @Keep
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writePreference(getKey(), value, getPrefs())
    }

    /**
     * Copies the stored value into the store under the same key, then deletes it here. A failed
     * copy leaves the value here.
     */
    fun migrate(): MmkvDelegate<T?> {
        val mmkvDelegate = MmkvDelegate<T?>(keyProvider, { defaultValue }, openStore(name))
        // With no entry under the key nothing is copied, so the store keeps whatever it already
        // holds.
        if (!isClear()) {
            kotlin.runCatching {
                mmkvDelegate.setValue(getValue())
            }.onSuccess {
                remove()
            }
        }
        return mmkvDelegate
    }

    /**
     * This property read as T?: null while nothing is stored under the key.
     */
    @Suppress("UNCHECKED_CAST")
    fun nullable(): ReadWriteProperty<Any?, T?> = this as ReadWriteProperty<Any?, T?>

    private fun isClear() = !getPrefs().contains(getKey())

    fun getValue(): T =
        readPreference(getKey(), defaultValue, clazz, getPrefs()) as T

    fun remove() {
        getPrefs().edit {
            remove(getKey())
        }
    }

    private fun openSharedPreferences(): SharedPreferences =
        ActivityStackManager.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Evaluated on every access, so one delegate can address different keys over time.
     */
    private fun getKey() = keyProvider()

    private fun getPrefs() = prefsLazy.value

}
