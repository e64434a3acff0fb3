/*
 * Holds activity information parsed by Gson from the listed JSON keys, and lets it travel between
 * components as a Parcelable. writeToParcel writes the nine strings first, then each nullable
 * number as a presence flag of 1 or 0, followed by the value only when it is present.
 * createFromParcel reads everything back in exactly that order, so adding or reordering a field
 * means changing both methods together.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 活动信息
 */
data class ActInfoDto(
    /** 背景图 */
    @SerializedName("backgroundImage") val backgroundImage: String?,
    /** 总奖金池 */
    @SerializedName("totalPrize") val totalPrize: String?,
    /** 奖金单位 */
    @SerializedName("totalUnit") val totalUnit: String?,
    /** 活动状态描述 */
    @SerializedName("resultDesc") val resultDesc: String?,
    /** 活动描述 */
    @SerializedName("detailPrize") val detailPrize: String?,
    @SerializedName("prizeNameOne") val prizeNameOne: String?,
    @SerializedName("prizeNameTwo") val prizeNameTwo: String?,
    /** 排行榜描述 */
    @SerializedName("rankingDesc") val rankingDesc: String?,
    /** 背景颜色 */
    @SerializedName("bgColor") val bgColor: String?,
    /** 活动状态 */
    @SerializedName("actStatus") val actStatus: Int?,
    @SerializedName("beginTime") val beginTime: Long?,
    @SerializedName("endTime") val endTime: Long?,
    @SerializedName("countdown") val countdown: Long?
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundImage)
        parcel.writeString(totalPrize)
        parcel.writeString(totalUnit)
        parcel.writeString(resultDesc)
        parcel.writeString(detailPrize)
        parcel.writeString(prizeNameOne)
        parcel.writeString(prizeNameTwo)
        parcel.writeString(rankingDesc)
        parcel.writeString(bgColor)
        // For example, actStatus = 3 writes 1 and then 3, while a null actStatus writes only 0, so
        // the reader must not consume a value after a 0.
        if (actStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(actStatus)
        } else {
            parcel.writeInt(0)
        }
        if (beginTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(beginTime)
        } else {
            parcel.writeInt(0)
        }
        if (endTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(endTime)
        } else {
            parcel.writeInt(0)
        }
        if (countdown != null) {
            parcel.writeInt(1)
            parcel.writeLong(countdown)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * The Parcelable framework looks this class up through the companion object named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ActInfoDto> {
        override fun createFromParcel(parcel: Parcel): ActInfoDto {
            // Constructor arguments are evaluated left to right, which keeps these reads aligned
            // with the write order in writeToParcel.
            return ActInfoDto(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // Any nonzero flag counts as present, although the writer only ever writes 1.
                    parcel.readInt()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }
            )
        }

        /**
         * The returned array is filled with nulls for the framework to fill in.
         */
        override fun newArray(size: Int): Array<ActInfoDto?> {
            return arrayOfNulls(size)
        }
    }
}
