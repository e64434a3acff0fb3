/*
 * Carries a named summary of order totals and profits, with each amount paired with its order
 * count for the total, settled and frozen groups. Gson decodes it from JSON, and it is passed
 * between components as a Parcelable. Only name is a plain string; each of the six numbers goes
 * through the 1-or-0 presence flag. The parcel layout is therefore name followed by six flag-value
 * pairs, which the Parcel constructor reads back in the same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IncomeProfitVo(
        @SerializedName("name") val name: String?,
        @SerializedName("total") val total: Double?,//订单总额
        @SerializedName("totalOrderNumber") val totalOrderNumber: Int?,
        @SerializedName("settleProfit") val settleProfit: Double?,//结算金额
        @SerializedName("settleOrderNumber") val settleOrderNumber: Int?,
        @SerializedName("frozeProfit") val frozeProfit: Double?,//订单预估
        @SerializedName("frozeOrderNumber") val frozeOrderNumber: Int?) : Parcelable {
    // nullable numbers are read as a presence flag followed by the value
    constructor(source: Parcel) : this(
            source.readString(),
            if (source.readInt() != 0) source.readDouble() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readDouble() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readDouble() else null,
            if (source.readInt() != 0) source.readInt() else null
    )

    /**
     * Zero means the parcel carries no file descriptors; this type writes only strings and
     * numbers.
     */
    override fun describeContents() = 0

    /**
     * Each number has its own flag, so total = null with totalOrderNumber = 3 writes 0, then 1, 3,
     * and reading restores null and 3 separately.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        if (total != null) {
            writeInt(1)
            writeDouble(total)
        } else {
            writeInt(0)
        }
        if (totalOrderNumber != null) {
            writeInt(1)
            writeInt(totalOrderNumber)
        } else {
            writeInt(0)
        }
        if (settleProfit != null) {
            writeInt(1)
            writeDouble(settleProfit)
        } else {
            writeInt(0)
        }
        if (settleOrderNumber != null) {
            writeInt(1)
            writeInt(settleOrderNumber)
        } else {
            writeInt(0)
        }
        if (frozeProfit != null) {
            writeInt(1)
            writeDouble(frozeProfit)
        } else {
            writeInt(0)
        }
        if (frozeOrderNumber != null) {
            writeInt(1)
            writeInt(frozeOrderNumber)
        } else {
            writeInt(0)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, so Android can find it when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IncomeProfitVo> = object : Parcelable.Creator<IncomeProfitVo> {
            override fun createFromParcel(source: Parcel): IncomeProfitVo = IncomeProfitVo(source)
            override fun newArray(size: Int): Array<IncomeProfitVo?> = arrayOfNulls(size)
        }
    }
}
