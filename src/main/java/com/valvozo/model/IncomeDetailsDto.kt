/*
 * Carries a titled income breakdown with four nullable period profits as a Parcelable. Each profit
 * is written as a 1 or 0 presence flag followed, when present, by that object's own writeToParcel
 * output inline. createFromParcel reads the same flags in the same order and rebuilds each profit
 * with IncomeProfitVo.CREATOR. A profit's bytes carry no length, so if the two sides fall out of
 * step, every later field shifts.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 淘客收益明细
 */
data class IncomeDetailsDto(
    @SerializedName("title") val title: String?,
    @SerializedName("todayProfit") val todayProfit: IncomeProfitVo?,
    @SerializedName("yesterdayProfit") val yesterdayProfit: IncomeProfitVo?,
    @SerializedName("thisMonthProfit") val thisMonthProfit: IncomeProfitVo?,
    @SerializedName("lastMonthProfit") val lastMonthProfit: IncomeProfitVo?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (todayProfit != null) {
            parcel.writeInt(1)
            // The profit is written inline rather than through writeParcelable, so no class name
            // is stored and the reader must call IncomeProfitVo.CREATOR directly.
            todayProfit.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (yesterdayProfit != null) {
            parcel.writeInt(1)
            yesterdayProfit.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (thisMonthProfit != null) {
            parcel.writeInt(1)
            thisMonthProfit.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (lastMonthProfit != null) {
            parcel.writeInt(1)
            lastMonthProfit.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<IncomeDetailsDto> {
        override fun createFromParcel(parcel: Parcel): IncomeDetailsDto {
            return IncomeDetailsDto(
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // This reads exactly what IncomeProfitVo's writeToParcel wrote and leaves the
                    // parcel positioned at the next flag.
                    IncomeProfitVo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    IncomeProfitVo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    IncomeProfitVo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    IncomeProfitVo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<IncomeDetailsDto?> {
            return arrayOfNulls(size)
        }
    }
}
