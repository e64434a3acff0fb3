/*
 * Pairs an enum item name with its value for JSON and parceling, writing and reading the two
 * strings in the same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DictionaryItem(
    @SerializedName("enumItemName") val enumItemName: String,
    @SerializedName("enumItemValue") val enumItemValue: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enumItemName)
        parcel.writeString(enumItemValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DictionaryItem> = object : Parcelable.Creator<DictionaryItem> {
            override fun createFromParcel(parcel: Parcel): DictionaryItem {
                // Both properties are non-null, so the reader asserts each string is present; a
                // null at either position would throw here.
                return DictionaryItem(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DictionaryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
