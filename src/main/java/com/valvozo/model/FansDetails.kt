/*
 * Describes one fan entry from JSON (id, nickname, avatar, date, invite code, team count, and week
 * and month amounts) and exposes some of these again under a second set of read-only names. When
 * parceling, strings go out directly, while each nullable Int or Double gets an Int flag first so
 * that createFromParcel can tell null from a value. Write order and read order must stay
 * identical, because the parcel carries no field names.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FansDetails(
    @field:SerializedName("fansId")
    val fansId: Int?,

    @field:SerializedName("nickName")
    val nickName: String?,

    @field:SerializedName("avatar")
    val avatar: String?,

    @field:SerializedName("date")
    val date: String?,

    @field:SerializedName("inviteCode")
    val inviteCode: String?,

    @field:SerializedName("teamAll")
    val teamAll: Int?,

    @field:SerializedName("weekMoney")
    val weekMoney: Double?,

    @field:SerializedName("monthMoney")
    val monthMoney: Double?

) : Parcelable {
    // FansFilterItem reads the same values under these names
    val inviteTotal: Int? get() = teamAll
    val thisWeekEstimate: Double? get() = weekMoney
    val thisMonthEstimate: Double? get() = monthMoney
    val registerTime: String? get() = date

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "FansDetailsDto(fansId=$fansId, nickName=$nickName, avatar=$avatar, date=$date, inviteCode=$inviteCode, teamAll=$teamAll, weekMoney=$weekMoney, monthMoney=$monthMoney)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 1 means a value follows and 0 means null with nothing after it: fansId 7 writes 1
        // then 7, while a null fansId writes only 0.
        if (fansId != null) {
            dest.writeInt(1)
            dest.writeInt(fansId)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(nickName)
        dest.writeString(avatar)
        dest.writeString(date)
        dest.writeString(inviteCode)
        if (teamAll != null) {
            dest.writeInt(1)
            dest.writeInt(teamAll)
        } else {
            dest.writeInt(0)
        }

        // A Double is written with writeDouble after its flag, so the reader must use readDouble
        // in that slot or the following values would be read out of step.
        if (weekMoney != null) {
            dest.writeInt(1)
            dest.writeDouble(weekMoney)
        } else {
            dest.writeInt(0)
        }

        if (monthMoney != null) {
            dest.writeInt(1)
            dest.writeDouble(monthMoney)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FansDetails> {
        override fun createFromParcel(parcel: Parcel): FansDetails {
            // Each flag is read before its value, and any non-zero flag counts as present, so only
            // a 0 gives null.
            return FansDetails(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<FansDetails?> {
            return arrayOfNulls(size)
        }

    }
}
