/*
 * Carries one fan's record as read by Gson, with each property bound to the JSON key in its
 * SerializedName annotation, and lets that record travel between Android components as a
 * Parcelable. writeToParcel flattens the primary-constructor properties in declaration order, and
 * the secondary constructor, reached through CREATOR, reads them back in that same order, so the
 * two must change together. Strings go straight to the parcel, while each nullable number is
 * preceded by a 0/1 presence flag.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only the primary-constructor properties take part in the generated equals, hashCode, toString
 * and copy.
 */
data class FansDto(
    @field:SerializedName("avatar")
    val avatar: String?,
    @field:SerializedName("date")
    val date: String?,
    @field:SerializedName("fansId")
    val fansId: Long?,
    @field:SerializedName("monthMan")
    val monthMan: Int?,
    @field:SerializedName("monthMoney")
    val monthMoney: Double?,
    @field:SerializedName("nickName")
    val nickName: String?,
    @field:SerializedName("progress")
    val progress: Double?,
    @field:SerializedName("todayMan")
    val todayMan: Int?,
    @field:SerializedName("todayMoney")
    val todayMoney: Double?,

    @field:SerializedName("rank")
    val rank: Int?,
    @field:SerializedName("rankTitle")
    val rankTitle: String?,
    @field:SerializedName("life")
    val life: Int?,

    @field:SerializedName("lifeTitle")
    val lifeTitle: String?,
    @field:SerializedName("teamAll")
    val teamAll: Int?,
    @field:SerializedName("fansType")
    val fansType: Int?,
    @field:SerializedName("wechat")
    var wechat: String?,



    @field:SerializedName("allMoney")
    var allMoney: Double?,
    @field:SerializedName("selfMoney")
    var selfMoney: Double?,

    @field:SerializedName("teamMoney")
    var teamMoney: Double?,

    @field:SerializedName("top")
    var top: Int?,

    ) : Parcelable {

    /**
     * Declared outside the primary constructor, so it is left out of equals, hashCode, toString
     * and copy and is never written to the parcel; an instance rebuilt from a parcel has 2 here
     * whatever value the sender held.
     */
    var type: Int = 2

    /**
     * Reads fields in exactly the order writeToParcel writes them. For a nullable number the flag
     * comes first: fansId sent as null gives flag 0 and no long is read, while 42 gives flag 1
     * followed by 42L. Reading one value too many or too few shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    /**
     * Mirrors the read order of the secondary constructor; writeString records a null string by
     * itself, so only the numeric fields need the explicit flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(date)
        if (fansId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fansId)
        }
        if (monthMan == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(monthMan)
        }
        if (monthMoney == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(monthMoney)
        }
        parcel.writeString(nickName)
        if (progress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(progress)
        }
        if (todayMan == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(todayMan)
        }
        if (todayMoney == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(todayMoney)
        }
        if (rank == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rank)
        }
        parcel.writeString(rankTitle)
        if (life == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(life)
        }
        parcel.writeString(lifeTitle)
        if (teamAll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(teamAll)
        }
        if (fansType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fansType)
        }
        parcel.writeString(wechat)

        if (allMoney == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The var properties need !! because Kotlin cannot smart-cast a mutable property after
            // a null check; the check just above still ensures a value is present here.
            parcel.writeDouble(allMoney!!)
        }

        if (selfMoney == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(selfMoney!!)
        }

        if (teamMoney == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(teamMoney!!)
        }

        if (top == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(top!!)
        }

    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field Android looks up when it unparcels a
     * FansDto, for instance from a Bundle.
     */
    companion object CREATOR : Parcelable.Creator<FansDto> {
        override fun createFromParcel(parcel: Parcel): FansDto {
            return FansDto(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which the framework then
         * populates when reading typed arrays.
         */
        override fun newArray(size: Int): Array<FansDto?> {
            return arrayOfNulls(size)
        }
    }
}
