/*
 * Holds prices, commission, image lists, a sale count, a time value and several display and copy
 * texts, built from JSON via the Gson names and moved between components as a Parcelable.
 * writeToParcel emits the seventeen fields in declaration order, and createFromParcel rebuilds
 * them in the same order, so both sides must change together. Nullable numbers carry a presence
 * flag, while strings and string lists are written directly.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DailySelectionData(
    @SerializedName("amoyPassword") val amoyPassword: String?,
    @SerializedName("commission") val commission: Double?,
    @SerializedName("content") val content: String?,
    @SerializedName("goosId") val goodsId: Long?,
    @SerializedName("couponUrl") val couponUrl: String?,
    @SerializedName("oldPic") val oldPic: List<String>,
    @SerializedName("images") val images: List<String>,
    @SerializedName("itemendprice") val itemendprice: Double?,
    @SerializedName("itemprice") val itemprice: Double?,
    @SerializedName("saleNum") val saleNum: Int?,
    @SerializedName("showTime") val showTime: Long?,
    @SerializedName("showContent") val showContent: String?,
    @SerializedName("copyContent") val copyContent: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("isHotSale") val isHotSale: Int,
    @SerializedName("showComment") val showComment: String?,
    @SerializedName("copyComment") val copyComment: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amoyPassword)
        if (commission != null) {
            parcel.writeInt(1)
            parcel.writeDouble(commission)
        } else {
            parcel.writeInt(0) // 不写真正的值
        }
        parcel.writeString(content)
        if (goodsId != null) {
            parcel.writeInt(1)
            parcel.writeLong(goodsId)
        } else {
            parcel.writeInt(0) // 不写真正的值
        }
        parcel.writeString(couponUrl)
        // oldPic and images are declared non-null, and the reader asserts that
        // createStringArrayList returns a list for both positions.
        parcel.writeStringList(oldPic)
        parcel.writeStringList(images)
        if (itemendprice != null) {
            parcel.writeInt(1)
            parcel.writeDouble(itemendprice)
        } else {
            parcel.writeInt(0) // 不写真正的值
        }
        if (itemprice != null) {
            parcel.writeInt(1)
            parcel.writeDouble(itemprice)
        } else {
            parcel.writeInt(0) // 不写真正的值
        }
        if (saleNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(saleNum)
        } else {
            parcel.writeInt(0) // 不写真正的值
        }
        // showTime is a Long, so it is written with writeLong and must be read back with readLong;
        // mixing widths would misalign every later field.
        if (showTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(showTime)
        } else {
            parcel.writeInt(0) // 不写真正的值
        }
        parcel.writeString(showContent)
        parcel.writeString(copyContent)
        parcel.writeString(title)
        // isHotSale is non-null, so it is written as a bare int with no flag, matching the plain
        // readInt at the same position in the reader.
        parcel.writeInt(isHotSale)
        parcel.writeString(showComment)
        parcel.writeString(copyComment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DailySelectionData> = object : Parcelable.Creator<DailySelectionData> {
            override fun createFromParcel(parcel: Parcel): DailySelectionData {
                // Kotlin evaluates constructor arguments left to right, so the reads below happen
                // in parameter order. Each inline if reads a flag and reads the value only when
                // the flag is non-zero; for example, flags 1 and then 0 for commission and goodsId
                // yield a Double and a null.
                return DailySelectionData(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!,
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DailySelectionData?> {
                return arrayOfNulls(size)
            }
        }

    }
}
