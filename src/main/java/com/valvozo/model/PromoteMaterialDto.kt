/*
 * Bundles the material for a promotion: link and code strings, nested promo code and product
 * lists, a guide text, a top image and a background color, all filled by Gson. writeToParcel
 * writes the first two strings, then each list as flag, size and elements using the element
 * classes' own methods, then the three trailing strings. The Parcel constructor must mirror this
 * sequence exactly.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromoteMaterialDto(
    @SerializedName("cloudDiskUrl")
    val cloudDiskUrl: String?,
    @SerializedName("extractedCode")
    val extractedCode: String?,
    @SerializedName("promoCode")
    val promoCode: List<PromoCode>?,
    @SerializedName("promoProducts")
    val promoProducts: List<PromoProduct>?,
    @SerializedName("pushMatGuide")
    val pushMatGuide: String?,
    @SerializedName("topImg")
    val topImg: String?,
    @SerializedName("backColor")
    val backColor: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.run {
            // This reads the promo code presence flag; 0 means the list was null and nothing more
            // follows for it, otherwise the next int is the count, read once by the loop range.
            if (readInt() != 0) {
                mutableListOf<PromoCode>().run {
                    for (i in 0 until readInt()) {
                        add(PromoCode.createFromParcel(parcel))
                    }
                    this
                }
            } else null
        },
        if (parcel.readInt() != 0) {
            parcel.run {
                mutableListOf<PromoProduct>().run {
                    for (i in 0 until readInt()) {
                        add(PromoProduct.createFromParcel(parcel))
                    }
                    this
                }
            }
        } else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(cloudDiskUrl)
            writeString(extractedCode)
            when (promoCode) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(promoCode.size)
                    promoCode.forEach { it.writeToParcel(this, 0) }
                }
            }
            when (promoProducts) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(promoProducts.size)
                    promoProducts.forEach { it.writeToParcel(this, 0) }
                }
            }
            // These three strings are read last in the constructor, after both lists.
            writeString(pushMatGuide)
            writeString(topImg)
            writeString(backColor)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromoteMaterialDto> {
        override fun createFromParcel(parcel: Parcel): PromoteMaterialDto {
            return PromoteMaterialDto(parcel)
        }

        override fun newArray(size: Int): Array<PromoteMaterialDto?> {
            return arrayOfNulls(size)
        }
    }
}
