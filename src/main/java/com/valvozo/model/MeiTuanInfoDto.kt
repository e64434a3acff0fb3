/*
 * Holds seven nullable strings that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The Parcel constructor reads the strings in exactly the order
 * writeToParcel writes them. Adding or reordering a field means editing both.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MeiTuanInfoDto(
    @SerializedName("cashBackUrl") val cashBackUrl: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("shortBackUrl") val shortBackUrl: String?,
    @SerializedName("topImg") val headerImageUrl: String?,
    @SerializedName("backColor") val backColor: String?,
    @SerializedName("logoUrl") val logoUrl: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * writeString accepts null, so missing values survive the round trip without a presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cashBackUrl)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(shortBackUrl)
        parcel.writeString(headerImageUrl)
        parcel.writeString(backColor)
        parcel.writeString(logoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MeiTuanInfoDto> {
        override fun createFromParcel(parcel: Parcel): MeiTuanInfoDto = MeiTuanInfoDto(parcel)

        override fun newArray(size: Int): Array<MeiTuanInfoDto?> = arrayOfNulls(size)
    }
}
