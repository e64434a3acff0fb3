/*
 * Holds one account record parsed by Gson: amounts, change and deal codes, times and withdrawal
 * details. It travels as a Parcelable through `RecordItemDtoCreator`. The two amounts and two
 * codes each carry a presence int before their value, while the six strings are written as they
 * are.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RecordItemDto(
    @SerializedName("availableAmount")
    val availableAmount: Double?,
    @SerializedName("changeAmount")
    val changeAmount: Double?,
    @SerializedName("changeType")
    val changeType: Int?,
    @SerializedName("createTime")
    val createTime: String?,
    @SerializedName("dealStatus")
    val dealStatus: Int?,
    @SerializedName("account")
    val account: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("withdrawResult")
    val withdrawResult: String?,
    @SerializedName("withdrawType")
    val withdrawType: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordItemDto> = RecordItemDtoCreator()
    }

    /**
     * The order must match `writeToParcel`: two doubles, an int, a string, an int, then five
     * strings. Each numeric slot is either a lone 0 for null or a 1 followed by the value.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    /**
     * Moving any field here without moving it in the `Parcel` constructor shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (availableAmount != null) {
            parcel.writeInt(1)
            parcel.writeDouble(availableAmount)
        } else {
            parcel.writeInt(0)
        }
        if (changeAmount != null) {
            parcel.writeInt(1)
            parcel.writeDouble(changeAmount)
        } else {
            parcel.writeInt(0)
        }
        if (changeType != null) {
            parcel.writeInt(1)
            parcel.writeInt(changeType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createTime)
        if (dealStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(dealStatus)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag, since a null string round-trips through `writeString` and
        // `readString`.
        parcel.writeString(account)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeString(withdrawResult)
        parcel.writeString(withdrawType)
    }

    override fun describeContents(): Int {
        return 0
    }
}

class RecordItemDtoCreator : Parcelable.Creator<RecordItemDto> {
    override fun createFromParcel(parcel: Parcel): RecordItemDto {
        return RecordItemDto(parcel)
    }

    override fun newArray(size: Int): Array<RecordItemDto?> {
        return arrayOfNulls(size)
    }
}
