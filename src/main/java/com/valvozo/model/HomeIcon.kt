/*
 * Describes a home-screen icon parsed from JSON. Its click handler opens the icon's url through
 * startFragment and passes the name as the "title" extra. As a Parcelable, it writes four strings
 * and then a flagged weight.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.google.gson.annotations.SerializedName
import com.valvozo.util.startFragment

/**
 * 首页图标
 */
data class HomeIcon(
    @SerializedName("title") val name: String?,
    @SerializedName("img") val icon: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("weight") val weight: Double?
) : Parcelable {
    /**
     * The url is passed to startFragment as it stands, including when it is null.
     */
    fun onClick(view: View) {
        view.startFragment(url) {
            // Inside the lambda, a plain this would be the lambda's receiver, so the icon's name
            // is reached through the label.
            withString("title", this@HomeIcon.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeString(type)
        // For example, a weight of 2.5 writes 1 and then 2.5, while a null weight writes only 0,
        // which matches the flag check in createFromParcel.
        if (weight != null) {
            parcel.writeInt(1)
            parcel.writeDouble(weight)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomeIcon> {
        override fun createFromParcel(parcel: Parcel): HomeIcon {
            return HomeIcon(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<HomeIcon?> {
            return arrayOfNulls(size)
        }
    }
}
