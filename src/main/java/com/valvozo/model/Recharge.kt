/*
 * Holds one nullable `url` from the JSON key "url" and passes it through a `Parcel` as a single
 * string, with `RechargeCreator` rebuilding it.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Recharge(
    @SerializedName("url")
    val url: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recharge> = RechargeCreator()
    }

    /**
     * A null `url` survives the round trip because `readString` returns the null that
     * `writeString` stored.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }
}

class RechargeCreator : Parcelable.Creator<Recharge> {
    override fun createFromParcel(parcel: Parcel): Recharge {
        return Recharge(parcel)
    }

    override fun newArray(size: Int): Array<Recharge?> {
        return arrayOfNulls(size)
    }
}
