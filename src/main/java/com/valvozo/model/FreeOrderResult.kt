/*
 * Wraps the free-order goods list together with masterCode, desc, rules and tips. As a data class,
 * its equals, hashCode and toString are generated from these five properties, and the list is
 * compared element by element through FreeOrderGoodsDto.equals.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FreeOrderResult(
    @SerializedName("result")
    val result: MutableList<FreeOrderGoodsDto>,
    @SerializedName("masterCode")
    val masterCode: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("rules")
    val rules: String?,
    @SerializedName("tips")
    val tips: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FreeOrderResult> {
            override fun createFromParcel(parcel: Parcel): FreeOrderResult {
                // The count that writeToParcel writes first sizes both the list and the loop; a
                // count of 0 leaves an empty list and goes straight on to the strings.
                val size = parcel.readInt()
                val results = ArrayList<FreeOrderGoodsDto>(size)
                repeat(size) {
                    results.add(FreeOrderGoodsDto.CREATOR.createFromParcel(parcel))
                }
                return FreeOrderResult(
                    results,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<FreeOrderResult>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(result.size)
        result.forEach {
            // Items are written inline with no class name or null marker, so reading back depends
            // on every slot holding a FreeOrderGoodsDto, as createFromParcel assumes.
            it.writeToParcel(dest, 0)
        }

        dest.writeString(masterCode)
        dest.writeString(desc)
        dest.writeString(rules)
        dest.writeString(tips)
    }
}
