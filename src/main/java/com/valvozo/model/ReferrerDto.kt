/*
 * Holds a nickname and avatar parsed by Gson and passes both through a `Parcel` as two strings in
 * a fixed order, with `ReferrerDtoCreator` rebuilding them.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReferrerDto(
    @SerializedName("nickName")
    val nickName: String?,
    @SerializedName("avatar")
    val avatar: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferrerDto> = ReferrerDtoCreator()
    }

    /**
     * Reads `nickName` and then `avatar`. Swapping either side alone would swap the two values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/**
 * Rebuilds a `ReferrerDto` through its `Parcel` constructor, and gives null-filled arrays for the
 * framework.
 */
class ReferrerDtoCreator : Parcelable.Creator<ReferrerDto> {
    override fun createFromParcel(parcel: Parcel): ReferrerDto {
        return ReferrerDto(parcel)
    }

    override fun newArray(size: Int): Array<ReferrerDto?> {
        return arrayOfNulls(size)
    }
}
