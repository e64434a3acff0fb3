/*
 * Carries a top text, three optional fan counts and a description, read from JSON and passed as a
 * Parcelable; the writer and CREATOR must walk the fields in the same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ContestantDto(
    @SerializedName("top") val top: String?,
    @SerializedName("totalFans") val totalFans: Int?,
    @SerializedName("oneFans") val oneFans: Int?,
    @SerializedName("twoFans") val twoFans: Int?,
    @SerializedName("desc") val desc: String?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(top)
        // Each nullable count is written as a flag followed by the value, or as flag 0 alone; for
        // example, totalFans 5, oneFans null and twoFans 2 produce the ints 1, 5, 0, 1, 2.
        if (totalFans != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalFans)
        } else {
            parcel.writeInt(0)
        }
        if (oneFans != null) {
            parcel.writeInt(1)
            parcel.writeInt(oneFans)
        } else {
            parcel.writeInt(0)
        }
        if (twoFans != null) {
            parcel.writeInt(1)
            parcel.writeInt(twoFans)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContestantDto> = object : Parcelable.Creator<ContestantDto> {
            override fun createFromParcel(parcel: Parcel): ContestantDto {
                val top = parcel.readString()
                // Reading the flag first decides whether the next int belongs to this field or to
                // the following one.
                val totalFans = if (parcel.readInt() != 0) parcel.readInt() else null
                val oneFans = if (parcel.readInt() != 0) parcel.readInt() else null
                val twoFans = if (parcel.readInt() != 0) parcel.readInt() else null
                val desc = parcel.readString()
                return ContestantDto(top, totalFans, oneFans, twoFans, desc)
            }

            override fun newArray(size: Int): Array<ContestantDto?> {
                return arrayOfNulls(size)
            }
        }

    }
}
