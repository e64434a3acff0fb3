/*
 * Holds one banner's name, target url, image and description, filled from JSON through the Gson
 * keys, and makes it Parcelable so it can be passed in a Bundle or Intent. writeToParcel and
 * CREATOR must write and read the four strings in the same order. equals and hashCode compare all
 * four fields by value. onClick hands the url and the banner name to the startFragment extension.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.google.gson.annotations.SerializedName
import com.valvozo.util.startFragment

class BannerData(
        @SerializedName("name") val name: String?,
        @SerializedName("url") private val url: String?,
        @SerializedName("img") val img: String?,
        @SerializedName("desc") private val desc: String?
) : Parcelable {

    override fun toString(): String {
        return "BannerData(name=$name, url=$url, img=$img, desc=$desc)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is name, url, img, desc; createFromParcel reads the strings back by position, so
     * reordering either side swaps fields silently.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(name); p.writeString(url); p.writeString(img)
        p.writeString(desc)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerData) return false

        if (name != other.name) return false
        if (url != other.url) return false
        if (img != other.img) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        return result
    }


    /**
     * Meant as a view click handler; url and name may be null and are passed on as they are.
     */
    fun onClick(view: View) {
        // the lambda runs with the Postcard as receiver, so the banner's own name is qualified
        view.startFragment(url) { withString("title", this@BannerData.name) }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BannerData> = object: Parcelable.Creator<BannerData> {
            override fun createFromParcel(p : Parcel): BannerData { return BannerData(p.readString(), p.readString(), p.readString(), p.readString()) }
            override fun newArray(size: Int): Array<BannerData?> { return arrayOfNulls(size) }
        }

    }
}
