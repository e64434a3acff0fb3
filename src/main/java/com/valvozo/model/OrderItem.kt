/*
 * Describes one order entry as five nullable strings, with the amounts kept as text rather than
 * numbers. Gson fills it from JSON, and it moves between components as a Parcelable. writeToParcel
 * writes the fields in declaration order, and the nested creator reads them back by position, so
 * the two must change together.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderItem(
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("euid")
    val euid: String?,
    @SerializedName("orderAmount")
    val orderAmount: String?,
    @SerializedName("changeAmount")
    val changeAmount: String?,
    @SerializedName("buyerAvatar")
    val buyerAvatar: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeString(euid)
        parcel.writeString(orderAmount)
        parcel.writeString(changeAmount)
        parcel.writeString(buyerAvatar)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderItem> = TtlyOrderItemCreator()
    }

    class TtlyOrderItemCreator : Parcelable.Creator<OrderItem> {
        /**
         * The arguments map by position to createTime, euid, orderAmount, changeAmount and
         * buyerAvatar, which matches the write order.
         */
        override fun createFromParcel(source: Parcel) = OrderItem(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString())

        override fun newArray(size: Int): Array<OrderItem?> {
            return arrayOfNulls(size)
        }
    }

}
