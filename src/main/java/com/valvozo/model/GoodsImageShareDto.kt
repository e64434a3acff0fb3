/*
 * Holds one shareable goods image, made of its url plus a selection flag and a decode flag, and
 * carries them through a Parcel. Equality and hashing use only the url, so two copies with
 * different selection state are equal and collapse into one as set members or map keys. The
 * selection flag is the only mutable part, changed with setSelected.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable

data class GoodsImageShareDto(
    val url: String,
    private var isSelected: Boolean = false,
    private val shouldDecode: Boolean = false
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GoodsImageShareDto

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // Booleans travel as 1 or 0, and createFromParcel reads them back in the same url,
        // selected, decode order.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (shouldDecode) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isSelected() = isSelected

    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    fun isShouldDecode() = shouldDecode

    companion object CREATOR : Parcelable.Creator<GoodsImageShareDto> {
        override fun createFromParcel(parcel: Parcel): GoodsImageShareDto {
            return GoodsImageShareDto(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GoodsImageShareDto?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "GoodsImageShareDto(url=$url, isSelected=$isSelected, shouldDecode=$shouldDecode)"
    }

}
