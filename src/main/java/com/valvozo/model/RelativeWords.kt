/*
 * Holds a kw string and a total string that Gson annotations map to the JSON keys kw and total,
 * and passes them through a Parcel. writeToParcel writes kw and then total, and CREATOR reads the
 * two strings back in that same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RelativeWords(
        @SerializedName("kw")
        val kw: String?,
        @SerializedName("total")
        private val total: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(kw)
            writeString(total)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelativeWords> = object : Parcelable.Creator<RelativeWords> {
            override fun createFromParcel(source: Parcel): RelativeWords = RelativeWords(source.readString(), source.readString())
            override fun newArray(size: Int): Array<RelativeWords?> = arrayOfNulls(size)
        }
    }
}
