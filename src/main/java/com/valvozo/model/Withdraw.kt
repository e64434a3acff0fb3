/*
 * Holds the two withdraw texts in the withdraw field of AppSettings and lets them travel inside
 * its parcel. Both are nullable strings written with writeString.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Withdraw(
    @SerializedName("desc") val desc: String?,
    @SerializedName("saveDesc") val saveDesc: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * desc must be written before saveDesc because the constructor reads them in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        parcel.writeString(saveDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Withdraw> {
        override fun createFromParcel(parcel: Parcel): Withdraw {
            return Withdraw(parcel)
        }

        override fun newArray(size: Int): Array<Withdraw?> {
            return arrayOfNulls(size)
        }
    }
}
