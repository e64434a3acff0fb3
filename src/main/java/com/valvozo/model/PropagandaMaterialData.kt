/*
 * Holds one material item with a numeric date, detail text and image strings, parsed by Gson and
 * parceled as a long, a string and a string list in that order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PropagandaMaterialData(
    @SerializedName("date")
    val date: Long,
    @SerializedName("detail")
    val detail: String?,
    @SerializedName("images")
    val images: List<String>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(date)
            writeString(detail)
            // writeStringList records a null list as -1, which createStringArrayList turns back
            // into null, so a missing image list survives the round trip.
            writeStringList(images)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PropagandaMaterialData> {
        override fun createFromParcel(parcel: Parcel): PropagandaMaterialData {
            return PropagandaMaterialData(parcel)
        }

        override fun newArray(size: Int): Array<PropagandaMaterialData?> {
            return arrayOfNulls(size)
        }
    }
}
