/*
 * Groups a description with a list of poster entries parsed by Gson. Parceling delegates each
 * poster to PromotePosterDto's own writeToParcel and CREATOR.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PromoteDto(
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("list")
    val list: List<PromotePosterDto>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.run {
            mutableListOf<PromotePosterDto>().run {
                // The range bound is evaluated once, so this readInt consumes the size written
                // after the presence flag; for example, flag 1 and size 2 read two posters.
                for (i in 0 until readInt()) {
                    add(PromotePosterDto.createFromParcel(parcel))
                }
                this
            }
        } else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(desc)
            // A null list writes only 0, while an empty list writes 1 then 0, so the two cases
            // stay distinct after unparceling.
            when (list) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(list.size)
                    list.forEach { it.writeToParcel(this, 0) }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromoteDto> {
        override fun createFromParcel(parcel: Parcel): PromoteDto {
            return PromoteDto(parcel)
        }

        override fun newArray(size: Int): Array<PromoteDto?> {
            return arrayOfNulls(size)
        }
    }
}
