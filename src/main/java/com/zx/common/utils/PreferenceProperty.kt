package com.zx.common.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate for one value of [clazz] in the SharedPreferences file [name], under the key
 * from [keyProvider]; [defaultValue] is read while nothing is stored. Primitives and strings are
 * stored as they are, other values as JSON (see [readPreference]/[writePreference]).
 */
class PreferenceProperty<T>(
    private val keyProvider: () -> String,
    private val clazz: Class<T>,
    private val defaultValue: T,
    private val name: String = "save_canch"
) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences by lazy {
        ActivityStackManager.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        readPreference(keyProvider(), defaultValue, clazz, prefs)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        writePreference(keyProvider(), value, prefs)

    /** This property as a delegate that reads and writes the file on every access. */
    fun delegate(): ReadWriteProperty<Any?, T> = this

    /**
     * This property as a delegate that keeps the value in memory after the first read and writes
     * each change through to the file.
     */
    fun toPreferenceState(): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        private var loaded = false
        private var state: T = defaultValue

        @Synchronized
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            if (!loaded) {
                state = this@PreferenceProperty.getValue(thisRef, property)
                loaded = true
            }
            return state
        }

        @Synchronized
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            state = value
            loaded = true
            this@PreferenceProperty.setValue(thisRef, property, value)
        }
    }
}

/** A preference under [key] in the default file, as a delegate (`var x by property("key", 0)`). */
inline fun <reified T : Any> property(key: String, defaultValue: T): ReadWriteProperty<Any?, T> =
    PreferenceProperty({ key }, T::class.javaObjectType, defaultValue)
