/*
 * Carries last month's settled profit and total as nullable doubles that Gson decodes from JSON.
 * It is parcelled as two flag-value pairs, read back in the order they are written.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LastMonthProfit(
    @SerializedName("settleProfit") val settleProfit: Double?,
    @SerializedName("total") val total: Double?
) : Parcelable {
    // nullable numbers are read as a presence flag followed by the value
    constructor(source: Parcel) : this(
        if (source.readInt() != 0) source.readDouble() else null,
        if (source.readInt() != 0) source.readDouble() else null
    )

    override fun describeContents() = 0

    /**
     * Example: settleProfit = null and total = 80.0 write 0, 1, 80.0; the reader sees flag 0,
     * reads no double for settleProfit, then reads flag 1 and 80.0 for total.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (settleProfit != null) {
            writeInt(1)
            writeDouble(settleProfit)
        } else {
            writeInt(0)
        }
        if (total != null) {
            writeInt(1)
            writeDouble(total)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LastMonthProfit> =
            object : Parcelable.Creator<LastMonthProfit> {
                // Delegates to the Parcel constructor, which must consume exactly the values that
                // writeToParcel produced.
                override fun createFromParcel(source: Parcel): LastMonthProfit =
                    LastMonthProfit(source)

                override fun newArray(size: Int): Array<LastMonthProfit?> = arrayOfNulls(size)
            }
    }
}
