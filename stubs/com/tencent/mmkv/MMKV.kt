// Stand-in for MMKV (com.tencent.mmkv, not on Maven Central, native code), written from the calls
// of com.zx.common.utils (ActivityStackManager, CacheStore, MmkvDelegate). Each store is a file
// under filesDir/mmkv holding its entries, so what is encoded survives a restart of the app.
package com.tencent.mmkv

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {

    /** Stores [value] (its Parcel bytes) under [key]; null removes the key. */
    fun encode(key: String, value: Parcelable?): Boolean = synchronized(lock) {
        val entries = load()
        if (value == null) {
            entries.remove(key)
        } else {
            val parcel = Parcel.obtain()
            try {
                parcel.writeParcelable(value, 0)
                entries.setProperty(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
            } finally {
                parcel.recycle()
            }
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { entries.store(it, null) }
        true
    }

    /** The value stored under [key] as a [clazz], or null when there is none. */
    fun <T : Parcelable> decodeParcelable(key: String, clazz: Class<T>): T? = synchronized(lock) {
        val bytes = load().getProperty(key)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            clazz.cast(parcel.readParcelable(clazz.classLoader))
        } finally {
            parcel.recycle()
        }
    }

    /** Removes every entry of the store. */
    fun clearAll() = synchronized(lock) {
        file.delete()
        Unit
    }

    private fun load(): Properties = Properties().also { p ->
        if (file.exists()) file.inputStream().use { p.load(it) }
    }

    companion object {
        private val lock = Any()
        private var rootDir: File? = null

        /** Sets the folder of the stores; returns its path. */
        @JvmStatic
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            rootDir = dir
            return dir.absolutePath
        }

        /** The store named [mmapID]. */
        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV {
            val dir = checkNotNull(rootDir) { "You should Call MMKV.initialize() first." }
            return MMKV(File(dir, mmapID))
        }
    }
}
