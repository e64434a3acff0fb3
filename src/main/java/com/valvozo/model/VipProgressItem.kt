/*
 * Represents one VIP progress condition with a title, a subtitle and an optional numeric progress.
 * It is parceled inside VipProgressDto's list, so its write and read order must stay in step.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VipProgressItem(
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("progress") val progress: Double?
) : Parcelable {
    /**
     * Reads both strings, then the presence flag, then the double only if the flag is set.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // Progress 0.5 is written as 1 then 0.5. A null progress writes only 0, so the reader
        // skips readDouble.
        if (progress != null) {
            parcel.writeInt(1)
            parcel.writeDouble(progress)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipProgressItem> {
        override fun createFromParcel(parcel: Parcel): VipProgressItem {
            return VipProgressItem(parcel)
        }

        override fun newArray(size: Int): Array<VipProgressItem?> {
            return arrayOfNulls(size)
        }
    }
}
