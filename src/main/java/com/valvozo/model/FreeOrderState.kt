/*
 * Reports the status of a free-order request with a description, an item url and an optional
 * coupon url, and parcels those four values in declaration order. The item field is attached after
 * construction and is left out of the parcel and the equality checks.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FreeOrderState(
    @SerializedName("status")
    val status: Int,
    @SerializedName("desc")
    val desc: String,
    // 商品 url
    @SerializedName("itemUrl")
    private val itemUrl: String,
    // 优惠券
    @SerializedName("couponUrl")
    val couponUrl: String?
) : Parcelable {
    /**
     * Not parcelled and not compared, so a rebuilt copy has item null until code sets it again.
     */
    var item: FreeOrderGoodsDto? = null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FreeOrderState> {
            override fun createFromParcel(parcel: Parcel) = FreeOrderState(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<FreeOrderState>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        dest.writeString(desc)
        dest.writeString(itemUrl)
        dest.writeString(couponUrl)
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other is FreeOrderState -> {
            status == other.status &&
                    desc == other.desc &&
                    itemUrl == other.itemUrl &&
                    couponUrl == other.couponUrl
        }
        else -> false
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + itemUrl.hashCode()
        // couponUrl may be null; the nullable hashCode extension turns that into 0.
        result = 31 * result + couponUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "FreeOrderState(status=$status, desc=$desc, itemUrl=$itemUrl, couponUrl=$couponUrl)"
    }
}
