/*
 * Holds one progress entry decoded by Gson from the JSON keys in its annotations and passed
 * between Android components as a Parcelable. The Parcel constructor reads fields in the same
 * order writeToParcel writes them: hadNum, isOk, a flag with an optional rate, then title.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProgressItem(
    @SerializedName("hadNum")
    val hadNum: String?,
    @SerializedName("isOk")
    val isOk: String?,
    @SerializedName("rate")
    val rate: Double?,
    @SerializedName("title")
    val title: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(hadNum)
            writeString(isOk)
            // A nullable Double has no direct Parcel form, so a 1 or 0 flag comes before it, and
            // the constructor reads the double only on a nonzero flag; for example, a null rate
            // writes just 0.
            when (rate) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeDouble(rate)
                }
            }
            writeString(title)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProgressItem> {
        override fun createFromParcel(parcel: Parcel): ProgressItem {
            return ProgressItem(parcel)
        }

        override fun newArray(size: Int): Array<ProgressItem?> {
            return arrayOfNulls(size)
        }
    }
}
