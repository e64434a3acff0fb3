/*
 * Holds an authorization URL and a status string decoded by Gson, parcelled as two strings in
 * declaration order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PinDuoDuoAuthorize(
        @SerializedName("url")
        val url: String?,
        @SerializedName("status")   // “1”： 已授权
        val status: String?) : Parcelable {

    /**
     * The literal "1" sits on the left, so a null status gives false instead of throwing; any
     * other value, such as "0", also gives false.
     */
    val isAuthorized: Boolean
        get() = "1" == status

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PinDuoDuoAuthorize> {
        override fun createFromParcel(parcel: Parcel): PinDuoDuoAuthorize {
            return PinDuoDuoAuthorize(parcel)
        }

        override fun newArray(size: Int): Array<PinDuoDuoAuthorize?> {
            return arrayOfNulls(size)
        }
    }
}
