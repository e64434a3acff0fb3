/*
 * Describes a video or image entry made of six nullable strings and a nullable autoPlay flag,
 * parsed by Gson. Some properties are renamed from their JSON keys: name becomes title and img
 * becomes itemImg. writeToParcel writes the strings in declaration order, then a presence flag and
 * 1 or 0 for autoPlay. The nested creator reads them back in that same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoImageItem(
    @SerializedName("url")
    val url: String?,
    @SerializedName("name")
    val title: String?,
    @SerializedName("cover")
    val cover: String?,
    @SerializedName("isX")
    val isX: String?,
    @SerializedName("img")
    val itemImg: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("autoPlay")
    val autoPlay: Boolean?,
) : Parcelable {

    /**
     * Returns true whenever isX is anything other than the exact string "1", including null, "0"
     * or an empty value.
     */
    fun isNotX(): Boolean {
        return isX != "1"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(isX)
        parcel.writeString(itemImg)
        parcel.writeString(desc)
        // A null autoPlay writes only 0, true writes 1 then 1, and false writes 1 then 0.
        if (autoPlay != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (autoPlay) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoImageItem> = VideoImageItemDtoCreator()
    }

    class VideoImageItemDtoCreator : Parcelable.Creator<VideoImageItem> {
        /**
         * The six reads map by position to url, title, cover, isX, itemImg and desc, and the last
         * expression rebuilds autoPlay from its flag and value.
         */
        override fun createFromParcel(source: Parcel) = VideoImageItem(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() != 0 else null,
        )

        override fun newArray(size: Int): Array<VideoImageItem?> {
            return arrayOfNulls(size)
        }
    }
}
