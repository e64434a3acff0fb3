/*
 * Describes one invite share option by name, url, image and description, and keeps extra UI state
 * in body properties.
 */
package com.valvozo.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InviteDto(@SerializedName("name") val name: String?, @SerializedName("url") val url: String?, @SerializedName("img") val img: String?, @SerializedName("desc") val desc: String?) : Parcelable {
    /**
     * image simply returns img.
     */
    val image: String? get() = img

    /**
     * Body properties are outside the primary constructor, so they are left out of the parcel,
     * equals, hashCode and copy; after a Parcel round trip they come back as null, false and null.
     */
    var shareText: String? = null
    var selected: Boolean = false
    var qrBitmap: Bitmap? = null


    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(url)
        writeString(img)
        writeString(desc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteDto> = object : Parcelable.Creator<InviteDto> {
            override fun createFromParcel(source: Parcel): InviteDto = InviteDto(source)
            override fun newArray(size: Int): Array<InviteDto?> = arrayOfNulls(size)
        }
    }
}
