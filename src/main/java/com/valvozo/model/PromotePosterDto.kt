/*
 * Holds a poster's two image strings from JSON, plus in-memory UI state that is not parceled.
 */
package com.valvozo.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromotePosterDto(

    @SerializedName("img")
    val img: String?,

    @SerializedName("elmImg")
    val elmImg: String?

) : Parcelable {

    /**
     * These are declared in the class body, so isSelected and bitmap are outside the data class
     * equals, hashCode and copy, and after a Parcel round trip they reset to false and null.
     */
    var isSelected: Boolean = false

    var bitmap: Bitmap? = null

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(img)
            writeString(elmImg)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromotePosterDto> {
        override fun createFromParcel(parcel: Parcel): PromotePosterDto {
            return PromotePosterDto(parcel)
        }

        override fun newArray(size: Int): Array<PromotePosterDto?> {
            return arrayOfNulls(size)
        }
    }
}
