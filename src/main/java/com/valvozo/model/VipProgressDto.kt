/*
 * Carries VIP rank progress, meaning a list of condition items, a max flag and three texts, read
 * from JSON by Gson and passed between components as a Parcelable. The list is flattened into the
 * parcel as a count followed by each VipProgressItem. Reading goes through
 * VipProgressItem.createFromParcel, so both classes must agree on the item layout.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VipProgressDto(
    @SerializedName("conditions") val list: List<VipProgressItem>?,
    @SerializedName("max") val max: Boolean?,
    @SerializedName("rankTitle") val rankTitle: String?,
    @SerializedName("maxDesc") val maxDesc: String?,
    @SerializedName("tip") val tip: String?
) : Parcelable {
    // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // The count follows the presence flag: two items are written as 1, 2, item, item, an
            // empty list as 1, 0, and null as just 0.
            val size = parcel.readInt()
            // Sizing the ArrayList to the count avoids growing it while items are added.
            ArrayList<VipProgressItem>(size).apply {
                repeat(size) { add(VipProgressItem.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Order is list, max, rankTitle, maxDesc, tip, matching the constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (max != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (max) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null and readString returns it as null, so strings need no separate
        // presence flag.
        parcel.writeString(rankTitle)
        parcel.writeString(maxDesc)
        parcel.writeString(tip)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipProgressDto> {
        override fun createFromParcel(parcel: Parcel): VipProgressDto {
            return VipProgressDto(parcel)
        }

        override fun newArray(size: Int): Array<VipProgressDto?> {
            return arrayOfNulls(size)
        }
    }
}
