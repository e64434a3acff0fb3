/*
 * Carries one promoted product's image, price, title and url, filled by Gson from JSON and written
 * to a Parcel as four nullable strings.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromoProduct(
    @SerializedName("img")
    val img: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("url")
    val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Parcel fields are positional, so this order must match the read order in the Parcel
     * constructor, or values would silently land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(img)
            writeString(price)
            writeString(title)
            writeString(url)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromoProduct> {
        override fun createFromParcel(parcel: Parcel): PromoProduct {
            return PromoProduct(parcel)
        }

        override fun newArray(size: Int): Array<PromoProduct?> {
            return arrayOfNulls(size)
        }
    }
}
