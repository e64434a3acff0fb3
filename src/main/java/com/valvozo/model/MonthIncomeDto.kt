/*
 * Holds six nullable strings that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The Parcel constructor reads the strings back in the same order
 * writeToParcel writes them, so both lists must stay aligned.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MonthIncomeDto(
    @SerializedName("desc") val desc: String?,
    @SerializedName("time") val time: String?,
    @SerializedName("withdrawTime") val withdrawTime: String?,
    @SerializedName("profit") val profit: String?,
    @SerializedName("tax") val tax: String?,
    @SerializedName("withdraw") val withdraw: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        parcel.writeString(time)
        parcel.writeString(withdrawTime)
        parcel.writeString(profit)
        parcel.writeString(tax)
        parcel.writeString(withdraw)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MonthIncomeDto> {
        override fun createFromParcel(parcel: Parcel): MonthIncomeDto {
            return MonthIncomeDto(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, which the platform then fills.
         */
        override fun newArray(size: Int): Array<MonthIncomeDto?> {
            return arrayOfNulls(size)
        }
    }
}
