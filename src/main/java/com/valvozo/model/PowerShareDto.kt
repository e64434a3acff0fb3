/*
 * Holds share settings decoded by Gson: a link, an image path, texts, a QR code string with its
 * width and x/y scale factors, and a share-channel string. writeToParcel writes the five leading
 * strings, then the three optional floats each behind an int presence flag, then the two trailing
 * strings. The Parcel constructor reads them in the same order, so adding or reordering a field
 * means changing both.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PowerShareDto(
        @SerializedName("shareUrl")
        val shareUrl: String?,
        @SerializedName("shareImagePath")
        val shareImagePath: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("qrCode")
        val qrCode: String?,
        @SerializedName("qrCodeWidth")
        val qrCodeWidth: Float?,
        @SerializedName("xScale")
        val xScale: Float?,
        @SerializedName("yScale")
        val yScale: Float?,
        @SerializedName("viewTitle")
        val viewTitle: String?,
        @SerializedName("shareTypes")
        val shareTypes: String?   //分享渠道
) : Parcelable {
    /**
     * The three flag checks pair with the three flag-and-float blocks in writeToParcel; a null
     * qrCodeWidth is read as a lone 0, and xScale's flag comes right after it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareUrl)
        parcel.writeString(shareImagePath)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(qrCode)
        // For example, a width of 120f with both scales null writes 1, 120f, 0, 0 before
        // viewTitle.
        if (qrCodeWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(qrCodeWidth)
        }
        if (xScale == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(xScale)
        }
        if (yScale == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(yScale)
        }
        parcel.writeString(viewTitle)
        parcel.writeString(shareTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PowerShareDto> {
        override fun createFromParcel(parcel: Parcel): PowerShareDto {
            return PowerShareDto(parcel)
        }

        override fun newArray(size: Int): Array<PowerShareDto?> {
            return arrayOfNulls(size)
        }
    }
}
