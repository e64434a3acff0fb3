/*
 * Holds a splash image string and an optional countdown read from JSON, and passes them through a
 * Parcel. The image property is a read-only alias of img.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Splash(
        @SerializedName("img")
        val img: String?,
        @SerializedName("countdown")
        val countdown: Int?
) : Parcelable {
    val image: String? get() = img

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(img)
        // For a non-null countdown, let returns Unit, so the elvis branch runs only when countdown
        // is null. A countdown of 3 writes 1 and then 3, and null writes just 0, which matches the
        // marker check in createFromParcel.
        countdown?.let {
            dest.writeInt(1)
            dest.writeInt(countdown)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Splash> = object : Parcelable.Creator<Splash> {
            override fun createFromParcel(source: Parcel): Splash = Splash(source.readString(), if (source.readInt() != 0) source.readInt() else null)
            override fun newArray(size: Int): Array<Splash?> = arrayOfNulls(size)
        }
    }

}
