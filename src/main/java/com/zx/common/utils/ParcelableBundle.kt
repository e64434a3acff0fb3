package com.zx.common.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * A value kept in MMKV with its class. Parcelables, strings, numbers and booleans are written as
 * they are; any other object as JSON through [JsonHelper], read back as that class.
 */
class ParcelableBundle(private val clazz: Class<*>?, val value: Any?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clazz?.name)
        if (value == null || value is Parcelable || value is String || value is Number || value is Boolean) {
            dest.writeInt(RAW)
            dest.writeValue(value)
        } else {
            dest.writeInt(JSON)
            dest.writeString(JsonHelper.toJson(value))
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParcelableBundle> {
        private const val RAW = 0
        private const val JSON = 1

        override fun createFromParcel(source: Parcel): ParcelableBundle {
            val loader = ParcelableBundle::class.java.classLoader
            val clazz = source.readString()?.let { Class.forName(it, false, loader) }
            val value = if (source.readInt() == RAW) {
                source.readValue(loader)
            } else {
                clazz?.let { JsonHelper.fromJsonClass(source.readString(), it) }
            }
            return ParcelableBundle(clazz, value)
        }

        override fun newArray(size: Int): Array<ParcelableBundle?> = arrayOfNulls(size)
    }
}
