/*
 * Holds one ranking entry parsed by Gson, with commission, avatar, fan id, nickname, level and
 * sign date. It travels as a Parcelable through `RankingDtoCreator`. Nullable numbers take a
 * presence int and strings are written directly, in one fixed order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RankingDto(
    @SerializedName("allCommission")
    val allCommission: Double?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("fansId")
    val fansId: Int?,
    @SerializedName("nickName")
    val nickName: String?,
    @SerializedName("sonLevel")
    val sonLevel: Int?,
    @SerializedName("signDate")
    val signDate: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingDto> = RankingDtoCreator()
    }

    /**
     * Reads in the order `writeToParcel` writes. For example, `fansId = null` is a single 0 and
     * reads back as null, so the `nickName` read starts at the very next slot.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (allCommission != null) {
            parcel.writeInt(1)
            // These are `val` properties, so after the null check they smart-cast to non-null
            // without `!!`.
            parcel.writeDouble(allCommission)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(avatar)
        if (fansId != null) {
            parcel.writeInt(1)
            parcel.writeInt(fansId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nickName)
        if (sonLevel != null) {
            parcel.writeInt(1)
            parcel.writeInt(sonLevel)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(signDate)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/**
 * Lets Android build `RankingDto` instances and arrays from a `Parcel`.
 */
class RankingDtoCreator : Parcelable.Creator<RankingDto> {
    override fun createFromParcel(parcel: Parcel): RankingDto {
        return RankingDto(parcel)
    }

    override fun newArray(size: Int): Array<RankingDto?> {
        return arrayOfNulls(size)
    }
}
