/*
 * Holds one JSON block of QR link, jump link, title, subtitle, top image and background colour,
 * which Gson maps through the SerializedName keys, and passes it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel work as a pair: the first writes the six
 * strings in declaration order, and the second reads them back in the same order into the
 * constructor.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EleFreshInfo(
    @field:SerializedName("elmFreshQRUrl")
    val elmFreshQrUrl: String?,
    @field:SerializedName("elmFreshJumpLink")
    val elmFreshJumpLink: String?,
    @field:SerializedName("title")
    val title: String?,
    @field:SerializedName("subtitle")
    val subtitle: String?,
    @field:SerializedName("topImg")
    val topImage: String?,
    @field:SerializedName("backColor")
    val backColor: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun toString(): String {
        return "EleFreshInfoDto(elmFreshQRUrl=$elmFreshQrUrl, elmFreshJumpLink=$elmFreshJumpLink, title=$title, subtitle=$subtitle, topImg=$topImage, backColor=$backColor)"
    }

    /**
     * Field order here is the parcel format, so createFromParcel must read in exactly this order,
     * and a null string comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(elmFreshQrUrl);
        dest.writeString(elmFreshJumpLink);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(topImage);
        dest.writeString(backColor);
    }

    companion object CREATOR : Parcelable.Creator<EleFreshInfo> {
        override fun createFromParcel(parcel: Parcel): EleFreshInfo {
            return EleFreshInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EleFreshInfo?> {
            return arrayOfNulls(size)
        }


    }
}
