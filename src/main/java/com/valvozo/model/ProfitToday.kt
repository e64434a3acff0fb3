/*
 * Holds two nullable doubles, settleProfit and total, that Gson fills from JSON. Each one is
 * parcelled as a presence flag plus the value when present. The nested creator must read the pairs
 * in the order writeToParcel writes them.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfitToday(
    @SerializedName("settleProfit")
    val settleProfit: Double?,
    @SerializedName("total")
    val total: Double?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (settleProfit != null) {
            parcel.writeInt(1)
            parcel.writeDouble(settleProfit)
        } else {
            parcel.writeInt(0)
        }
        if (total != null) {
            parcel.writeInt(1)
            parcel.writeDouble(total)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfitToday> = TodayProfitCreator()
    }

    class TodayProfitCreator : Parcelable.Creator<ProfitToday> {
        /**
         * Each readInt takes the flag, and readDouble runs only when the flag is nonzero. A null
         * field therefore uses just one int in the parcel, and skipping the flag check would
         * misalign every later read.
         */
        override fun createFromParcel(source: Parcel) = ProfitToday(
            if (source.readInt() != 0) source.readDouble() else null,
            if (source.readInt() != 0) source.readDouble() else null,
        )

        override fun newArray(size: Int): Array<ProfitToday?> {
            return arrayOfNulls(size)
        }
    }
}
