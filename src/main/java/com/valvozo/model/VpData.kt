/*
 * Wraps a single url string from JSON so it can be passed as a Parcelable. A null url is written
 * and read back as null.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VpData(
    @SerializedName("url") val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VpData> {
        override fun createFromParcel(parcel: Parcel): VpData {
            return VpData(parcel)
        }

        override fun newArray(size: Int): Array<VpData?> {
            return arrayOfNulls(size)
        }
    }
}
