/*
 * Carries a single URL that Gson reads from the JSON key h5url, and parcels it as one string that
 * the nested creator reads back.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class H5Dto(
    @SerializedName("h5url")
    val url: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<H5Dto> = TuanYouDtoCreator()
    }

    class TuanYouDtoCreator : Parcelable.Creator<H5Dto> {
        /**
         * A null url is written and read back as null by the Parcel string methods, so no presence
         * flag is needed.
         */
        override fun createFromParcel(source: Parcel) = H5Dto(source.readString())

        override fun newArray(size: Int): Array<H5Dto?> {
            return arrayOfNulls(size)
        }
    }
}
