/*
 * Holds settleProfit and total as nullable doubles, filled by Gson and parcelled for passing
 * between components. Each value is written as a presence flag, followed by the double only when
 * it is present. The nested creator reads the flag and then the value in the same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfitThisMonth(
    @SerializedName("settleProfit")
    val settleProfit: Double?,
    @SerializedName("total")
    val total: Double?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, settleProfit null and total 2.5 writes 0, 1, 2.5. The creator reads 0 and
        // yields null, then reads 1 and 2.5, giving (null, 2.5).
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
        val CREATOR: Parcelable.Creator<ProfitThisMonth> = ThisMonthProfitCreator()
    }

    class ThisMonthProfitCreator : Parcelable.Creator<ProfitThisMonth> {
        override fun createFromParcel(source: Parcel) = ProfitThisMonth(
            if (source.readInt() != 0) source.readDouble() else null,
            if (source.readInt() != 0) source.readDouble() else null)

        override fun newArray(size: Int): Array<ProfitThisMonth?> {
            return arrayOfNulls(size)
        }
    }

}
