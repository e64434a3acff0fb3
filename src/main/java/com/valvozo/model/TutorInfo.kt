/*
 * Wraps one nullable string from JSON so it can be passed as a Parcelable, written and read back
 * as a single string.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TutorInfo(
    @SerializedName("tutorWeChat")
    val tutorWeChat: String?,
) : Parcelable {

    /**
     * writeString and readString carry null through, so an absent tutorWeChat is still null after
     * unparceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tutorWeChat)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android needs to find the creator when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TutorInfo> = TutorDtoCreator()
    }

    class TutorDtoCreator : Parcelable.Creator<TutorInfo> {
        override fun createFromParcel(source: Parcel) = TutorInfo(
            source.readString(),
        )

        override fun newArray(size: Int): Array<TutorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
