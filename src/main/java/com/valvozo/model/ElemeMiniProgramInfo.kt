/*
 * Carries the QR link, jump link, texts, header image and background colour that Gson parses from
 * the JSON keys, with the Kotlin name headerImageUrl taking the key topImg. The Parcelable pair
 * writes six strings in declaration order and CREATOR reads them back in that order, so the two
 * lists must change together.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ElemeMiniProgramInfo(
    @field:SerializedName("elmQRUrl")
    val elmQrUrl: String?,
    @field:SerializedName("elmJumpLink")
    val elmJumpLink: String?,
    @field:SerializedName("title")
    val title: String?,
    @field:SerializedName("subtitle")
    val subtitle: String?,
    @field:SerializedName("topImg")
    val headerImageUrl: String?,
    @field:SerializedName("backColor")
    val backColor: String
) : Parcelable{
    override fun toString(): String {
        return "ELeMeMiniProgramInfoDto(elmQRUrl=$elmQrUrl, elmJumpLink=$elmJumpLink, title=$title, subtitle=$subtitle, headerImageUrl=$headerImageUrl, backColor=$backColor)"
    }

    companion object CREATOR : Parcelable.Creator<ElemeMiniProgramInfo> {
        override fun createFromParcel(parcel: Parcel): ElemeMiniProgramInfo {
            // The sixth string, backColor, must be non-null in the parcel, because the !! throws
            // NullPointerException if it was written as null; the other five may be null.
            return ElemeMiniProgramInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ElemeMiniProgramInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(elmQrUrl)
        dest.writeString(elmJumpLink)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(headerImageUrl)
        dest.writeString(backColor)
    }
}
