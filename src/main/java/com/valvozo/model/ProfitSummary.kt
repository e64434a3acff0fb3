/*
 * Carries two nullable Double amounts that Gson fills from JSON keys of the same names, and passes
 * them between Android components as a Parcelable. Only total is public. writeToParcel and the
 * Parcel constructor share one layout, a flag int and then a double, with settleProfit first and
 * total second, so the two must change together.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfitSummary(
    @SerializedName("settleProfit")
    private val settleProfit: Double?,
    @SerializedName("total")
    val total: Double?
) : Parcelable {
    /**
     * Example: the values 1, 12.5, 0 rebuild settleProfit as 12.5 and total as null.
     */
    private constructor(source: Parcel) : this(
        if (source.readInt() != 0) source.readDouble() else null,
        if (source.readInt() != 0) source.readDouble() else null
    )

    override fun describeContents() = 0

    // Every nullable value is preceded by a presence flag (1 = present, 0 = null).
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Inside let the value is non-null, and the 0 flag is written only when it is null.
        settleProfit?.let {
            dest.writeInt(1)
            dest.writeDouble(settleProfit!!)
        } ?: dest.writeInt(0)
        total?.let {
            dest.writeInt(1)
            dest.writeDouble(total!!)
        } ?: dest.writeInt(0)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field for Android's parcel code to find by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProfitSummary> = ProfitSummaryCreator()
    }

    class ProfitSummaryCreator : Parcelable.Creator<ProfitSummary> {
        override fun newArray(size: Int): Array<ProfitSummary?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ProfitSummary {
            return ProfitSummary(source)
        }
    }

    override fun toString(): String {
        return "YesterdayProfit(" +
                "settleProfit=$settleProfit, " +
                "total=$total)"
    }
}
