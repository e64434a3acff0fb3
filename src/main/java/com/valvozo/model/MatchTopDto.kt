/*
 * Holds one ranking entry that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the five fields in the
 * same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchTopDto(
    @SerializedName("top")
    val top: Int?,
    @SerializedName("totalFans")
    val totalFans: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("isSelf")
    val isSelf: Int?,
    @SerializedName("luckyPrize")
    val luckyPrize: String?
) : Parcelable {
    /**
     * Each nullable Int is read as a flag and then a value. A nonzero flag reads the value. A zero
     * flag gives null and reads nothing more, so the next field stays aligned.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // If top is 5, the parcel gets 1 and then 5. If top is null, it gets only 0.
        if (top != null) {
            parcel.writeInt(1)
            parcel.writeInt(top)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(totalFans)
        parcel.writeString(phone)
        if (isSelf != null) {
            parcel.writeInt(1)
            parcel.writeInt(isSelf)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(luckyPrize)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR so that the platform can find it when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<MatchTopDto> {
        override fun createFromParcel(parcel: Parcel): MatchTopDto = MatchTopDto(parcel)

        override fun newArray(size: Int): Array<MatchTopDto?> = arrayOfNulls(size)
    }
}
