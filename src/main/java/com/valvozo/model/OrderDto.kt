/*
 * Holds one order record that Gson decodes from the JSON keys named in @SerializedName, and lets
 * it pass between Android components as a Parcelable. writeToParcel writes the thirteen fields in
 * declaration order, and the Parcel constructor reads them back in that same order, so the two
 * must be edited together. Strings go in directly because Parcel strings can carry null
 * themselves, while each nullable number gets an int flag in front of it. CREATOR is what the
 * framework calls to rebuild instances.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderDto(
    @SerializedName("buyNum")
    val buyNum: String?,
    @SerializedName("buyerCommissionAmount")
    val buyerCommissionAmount: Double?,
    @SerializedName("goodsThumbnailUrl")
    val goodsThumbnailUrl: String?,
    @SerializedName("goodsTitle")
    val goodsTitle: String?,
    @SerializedName("orderAmount")
    val orderAmount: Double?,
    @SerializedName("platCreateTime")
    val platCreateTime: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("orderPlat")
    val orderPlat: String?,
    @SerializedName("tbType")
    val tbType: String?,
    @SerializedName("platOrderNo")
    val platOrderNo: String?,
    @SerializedName("platVerifyTime")
    val platVerifyTime: String?,
    @SerializedName("orderType")
    val orderType: Int?,
    @SerializedName("shopName")
    val shopName: String?
) : Parcelable {
    /**
     * Rebuilds the object from the exact sequence that writeToParcel produced. Each `readInt() ==
     * 0` test uses up the presence flag before the optional number, so dropping one test shifts
     * every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buyNum)
        // A flag of 0 on its own marks null; otherwise a flag of 1 comes before the value, so 3.5
        // is written as int 1 and then double 3.5. The smart cast to Double works because the
        // property is a val.
        if (buyerCommissionAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(buyerCommissionAmount)
        }
        parcel.writeString(goodsThumbnailUrl)
        parcel.writeString(goodsTitle)
        if (orderAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(orderAmount)
        }
        parcel.writeString(platCreateTime)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(orderPlat)
        parcel.writeString(tbType)
        parcel.writeString(platOrderNo)
        parcel.writeString(platVerifyTime)
        if (orderType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderType)
        }
        parcel.writeString(shopName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderDto> {
        override fun createFromParcel(parcel: Parcel): OrderDto {
            return OrderDto(parcel)
        }

        override fun newArray(size: Int): Array<OrderDto?> {
            return arrayOfNulls(size)
        }
    }
}
