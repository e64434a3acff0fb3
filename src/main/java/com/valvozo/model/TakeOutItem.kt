/*
 * Holds five text fields filled by Gson from the serialized names and passes them through Android
 * Parcels. writeToParcel and the CREATOR-driven Parcel constructor handle the strings in the same
 * order: desc, icon, image, title, url.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 外卖数据
 * */
data class TakeOutItem(
    @field:SerializedName("desc")
    val desc: String?,
    @field:SerializedName("icon")
    val icon: String?,
    @field:SerializedName("image")
    val image: String?,
    @field:SerializedName("title")
    val title: String?,
    @field:SerializedName("url")
    val url: String?
) : Parcelable {
    /**
     * No presence ints are needed because writeString and readString already carry null strings,
     * so the stream is exactly five strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        parcel.writeString(icon)
        parcel.writeString(image)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<TakeOutItem> {
        override fun createFromParcel(parcel: Parcel): TakeOutItem {
            return TakeOutItem(parcel)
        }

        override fun newArray(size: Int): Array<TakeOutItem?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Replaces the generated toString with one that uses a fixed label.
     */
    override fun toString():String{
        return "TakeOutData(" +
                "desc=$desc, " +
                "icon=$icon, " +
                "image=$image, " +
                "title=$title, " +
                "url=$url)"
    }
}
