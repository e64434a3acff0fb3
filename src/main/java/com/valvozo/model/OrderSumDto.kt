/*
 * Carries order summary totals that Gson decodes and that pass between Android components as a
 * Parcelable. All three fields are nullable numbers, so each is written as an int presence flag,
 * followed by the value only when it is non-null. The Parcel constructor reads them back in the
 * same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderSumDto(
    @SerializedName("orderNumber")
    val orderNumber: Int?,
    @SerializedName("payAmount")
    val payAmount: Double?,
    @SerializedName("profit")
    val profit: Double?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null orderNumber writes just 0, and the reader then goes straight to payAmount's flag;
        // a value of 7 writes 1 and then 7.
        if (orderNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderNumber)
        }
        if (payAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(payAmount)
        }
        if (profit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(profit)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderSumDto> {
        override fun createFromParcel(parcel: Parcel): OrderSumDto {
            return OrderSumDto(parcel)
        }

        override fun newArray(size: Int): Array<OrderSumDto?> {
            return arrayOfNulls(size)
        }
    }
}
