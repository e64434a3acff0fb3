/*
 * Holds an optional sign amount and a sign time string read from JSON, and passes them through a
 * Parcel.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SignRecord(
        @SerializedName("signAmount")
        val signAmount: Double?,
        @SerializedName("signTime")
        val signTime: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A marker keeps a null amount apart from a real one. An amount of 12.5 writes 1 and
            // then 12.5, while null writes only 0. The reader checks the marker before reading a
            // double, so signTime is always read from the right position.
            if (null != signAmount) {
                writeInt(1)
                writeDouble(signAmount)
            } else {
                writeInt(0)
            }
            writeString(signTime)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignRecord> = object : Parcelable.Creator<SignRecord> {
            override fun createFromParcel(source: Parcel): SignRecord = SignRecord(
                    if (source.readInt() != 0) source.readDouble() else null,
                    source.readString()
            )

            override fun newArray(size: Int): Array<SignRecord?> = arrayOfNulls(size)
        }
    }
}
