/*
 * Persists a property in MMKV: setValue wraps the value with its runtime class in a
 * ParcelableBundle and encodes it under the key, and getValue decodes it back. The MMKV instance
 * comes lazily from the CacheStore, and keyProvider is called on each read and write.
 */
package com.zx.common.utils

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Mmkv的缓存属性代理
 * @param keyProvider Mmkv做缓存的key
 * @param defaultValue 默认值
 * @param store Mmkv的缓存域
 * @param elementClass 列表的元素类型，读回的列表元素按它解析
 */
class MmkvDelegate<T>(private val keyProvider: () -> String,
                      private val defaultValue: () -> T,
                      store: CacheStore,
                      private val elementClass: Class<*>? = null) : ReadWriteProperty<Any?, T> {
    private val mmkv: MMKV by lazy(MmkvInitializer(store))

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getValue()
    }

    @Suppress("UNCHECKED_CAST")
    fun getValue(): T {
        val obj: ParcelableBundle? = try {
            mmkv.decodeParcelable(keyProvider(), ParcelableBundle::class.java)
        } catch (e: Throwable) {
            null
        }
        // A missing key, a decode error or a null stored value gives defaultValue(); list elements
        // pass through a JSON round trip into elementClass, so they convert only once
        // JsonHelper.setParser has been called.
        return obj?.value?.let {
            (if (elementClass != null && it is List<*>) it.map { e -> JsonHelper.fromJsonClass(JsonHelper.toJson(e), elementClass) } else it) as T
        } ?: defaultValue()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        setValue(value)
    }

    fun <R> setValue(data: R) {
        // Encoding failures are swallowed, so callers get no signal that a write failed.
        try {
            mmkv.encode(keyProvider(), wrap(data))
        } catch (e: Throwable) {
        }
    }

    private fun wrap(data: Any?) = ParcelableBundle(data?.javaClass, data)

    companion object

    private class MmkvInitializer(private val store: CacheStore) : () -> MMKV {
        override fun invoke(): MMKV {
            return store.getStore()
        }
    }
}
