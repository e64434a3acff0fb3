/*
 * Holds one free-order goods entry that Gson maps from keys such as itemTitle and itemPrice, and
 * that Android passes between components as a Parcelable. writeToParcel writes seven strings, then
 * two ints, then couponUrl, and createFromParcel reads them back in that exact sequence, so adding
 * or reordering a field means changing both together. FreeOrderResult embeds these entries by
 * calling writeToParcel and CREATOR directly, so the same layout also governs its parcels.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Price, coupon amount and commission stay as strings from the JSON, while totalSale and maxNum
 * arrive as Ints. couponUrl is private, so outside code sees it only through equals, toString and
 * the parcel.
 */
class FreeOrderGoodsDto(
    @SerializedName("itemTitle")
    val title: String?,
    @SerializedName("itemId")
    val id: String?,
    @SerializedName("itemPlat")
    val platform: String?,
    @SerializedName("itemImg")
    val img: String?,
    @SerializedName("itemPrice")
    val price: String?,
    @SerializedName("couponAmount")
    val couponAmount: String?,
    @SerializedName("buyerCommission")
    val commission: String?,
    @SerializedName("totalSale")
    val salesNumber: Int,
    @SerializedName("maxNum")
    val maxNum: Int,
    @SerializedName("couponUrl")
    private val couponUrl: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FreeOrderGoodsDto> {
            // Arguments evaluate left to right, so the two readInt calls land on salesNumber and
            // maxNum exactly where writeToParcel placed them, between the seventh string and
            // couponUrl.
            override fun createFromParcel(parcel: Parcel) = FreeOrderGoodsDto(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<FreeOrderGoodsDto>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(id)
        dest.writeString(platform)
        dest.writeString(img)
        dest.writeString(price)
        dest.writeString(couponAmount)
        dest.writeString(commission)
        dest.writeInt(salesNumber)
        dest.writeInt(maxNum)
        dest.writeString(couponUrl)
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other is FreeOrderGoodsDto -> {
            title == other.title &&
                    id == other.id &&
                    platform == other.platform &&
                    img == other.img &&
                    price == other.price &&
                    couponAmount == other.couponAmount &&
                    commission == other.commission &&
                    salesNumber == other.salesNumber &&
                    maxNum == other.maxNum &&
                    couponUrl == other.couponUrl
        }
        else -> false
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable receiver returns 0 for null, so a missing string adds
        // nothing before the next multiplication by 31. The result is 0 when every string is null
        // and both ints are 0.
        var result = title.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + img.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + couponAmount.hashCode()
        result = 31 * result + commission.hashCode()
        result = 31 * result + salesNumber.hashCode()
        result = 31 * result + maxNum.hashCode()
        result = 31 * result + couponUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "FreeOrderGoodsDto(" +
                "title=$title, " +
                "id=$id, " +
                "platform=$platform, " +
                "img=$img, " +
                "price=$price, " +
                "couponAmount=$couponAmount, " +
                "commission=$commission, " +
                "salesNumber=$salesNumber, " +
                "maxNum=$maxNum, " +
                "couponUrl=$couponUrl)"
    }
}
