/*
 * Holds one income or order record that Gson decodes from JSON, with each key mapped through
 * SerializedName, and lets it pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must walk the seventeen fields in the same order. Strings are written
 * directly, while each nullable number is preceded by a 1 or 0 presence flag. CREATOR rebuilds an
 * instance by calling that constructor on the incoming Parcel.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IncomeDto(
        @SerializedName("buyerName") val buyerName: String?,//买家名称
        @SerializedName("changeAmount") val changeAmount: Double?,//变动金额
        @SerializedName("createTime") val createTime: String?,
        @SerializedName("orderAmount") val orderAmount: Double?,//订单金额
        @SerializedName("platform") val platform: String?,
        @SerializedName("tbType") val tbType: String?,
        @SerializedName("rank") val rank: Int?,//买家等级
        @SerializedName("rankTitle") val rankTitle: String?,
        @SerializedName("buyerAvatar") val buyerAvatar: String?,//买家头像
        @SerializedName("sourceTitle") val sourceTitle: String?,
        @SerializedName("userSource") val userSource: Int?,//订单来源
        @SerializedName("orderStatus") val orderStatus: Int?,//订单状态
        @SerializedName("verifyTime") val verifyTime: String?,//结算时间
        @SerializedName("orderNo") val orderNo: String?,
        @SerializedName("accountDesc") val accountDesc: String?,
        @SerializedName("orderImg") val orderImg: String?,
        @SerializedName("orderTitle") val orderTitle: String?
) : Parcelable {
    // nullable numbers are read as a presence flag followed by the value
    constructor(source: Parcel) : this(
            source.readString(),
            if (source.readInt() != 0) source.readDouble() else null,
            source.readString(),
            if (source.readInt() != 0) source.readDouble() else null,
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Zero means the parcel carries no file descriptors; every field here is a string or a number.
     */
    override fun describeContents() = 0

    /**
     * The write order is a contract with the Parcel constructor: if changeAmount's flag were
     * skipped, the reader would take createTime's bytes as that flag and misread every field after
     * it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(buyerName)
        // Example: changeAmount = 12.5 writes 1 then 12.5, so the reader sees a nonzero flag and
        // reads the double; null writes only 0, so the reader reads no double and passes null.
        if (changeAmount != null) {
            writeInt(1)
            writeDouble(changeAmount)
        } else {
            writeInt(0)
        }
        writeString(createTime)
        if (orderAmount != null) {
            writeInt(1)
            writeDouble(orderAmount)
        } else {
            writeInt(0)
        }
        writeString(platform)
        writeString(tbType)
        // rank, userSource and orderStatus use the same flag scheme with writeInt, so a rank of 0
        // is written as 1 then 0 and comes back as 0, not null.
        if (rank != null) {
            writeInt(1)
            writeInt(rank)
        } else {
            writeInt(0)
        }
        writeString(rankTitle)
        writeString(buyerAvatar)
        writeString(sourceTitle)
        if (userSource != null) {
            writeInt(1)
            writeInt(userSource)
        } else {
            writeInt(0)
        }
        if (orderStatus != null) {
            writeInt(1)
            writeInt(orderStatus)
        } else {
            writeInt(0)
        }
        writeString(verifyTime)
        writeString(orderNo)
        writeString(accountDesc)
        writeString(orderImg)
        writeString(orderTitle)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IncomeDto> = object : Parcelable.Creator<IncomeDto> {
            override fun createFromParcel(source: Parcel): IncomeDto = IncomeDto(source)
            // The array slots start as null for the caller to fill.
            override fun newArray(size: Int): Array<IncomeDto?> = arrayOfNulls(size)
        }
    }
}
