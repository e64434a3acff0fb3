/*
 * Carries a user's profit summary parsed from JSON: several running totals, nested today,
 * yesterday, this-month and last-month breakdowns, plus cash-out text and amount. It is Parcelable
 * so it can be passed between Android components; writeToParcel and the CREATOR in the companion
 * object must walk the fifteen fields in constructor order with the same encoding per type.
 * Equality and hashing are value-based over all fifteen fields, and toString labels values with
 * their JSON key names rather than the property names.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserProfitVo(
        @SerializedName("totalFrozeProfit") val frozenProfit: Double?, //冻结
        @SerializedName("totalPendingProfit") val pendingProfit: Double?, //待结算
        @SerializedName("availableAmount") private val availableAmount: Double?, //可提现
        @SerializedName("totalSettleProfit") val settleProfit: Double?, //已结算
        @SerializedName("totalSaveProfit") val saveProfit: Double?,
        @SerializedName("createTime") private val createTime: String?,
        @SerializedName("lastMonthProfit") val lastMonthProfit: LastMonthProfit?,
        @SerializedName("status") private val status: String?,
        @SerializedName("thisMonthProfit") val thisMonthProfit: ProfitThisMonth?,
        @SerializedName("todayProfit") val todayProfit: ProfitToday?,
        @SerializedName("totalProfit") val totalProfit: Double?,
        @SerializedName("userId") private val userId: String?,
        @SerializedName("yesterdayProfit") val yesterdayProfit: ProfitSummary?,
        @SerializedName("cashDesc") val cashDesc: String?,
        @SerializedName("cashOut") val cashOut: Double?
) : Parcelable {
    /**
     * Uses the serialized key names such as totalFrozeProfit, so log output lines up with the raw
     * JSON fields.
     */
    override fun toString(): String {
        return "YpjUserProfitVo(totalFrozeProfit=$frozenProfit, totalPendingProfit=$pendingProfit, availableAmount=$availableAmount, totalSettleProfit=$settleProfit, totalSaveProfit=$saveProfit, createTime=$createTime, lastMonthProfit=$lastMonthProfit, status=$status, thisMonthProfit=$thisMonthProfit, todayProfit=$todayProfit, totalProfit=$totalProfit, userId=$userId, yesterdayProfit=$yesterdayProfit, cashDesc=$cashDesc, cashOut=$cashOut)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Double or nested object is preceded by a presence int: 1 then the value, or a
     * lone 0 for null; strings go through writeString, which encodes null by itself. For example
     * frozenProfit = 12.5 writes 1, 12.5, while a null pendingProfit writes only 0, so the next
     * read starts at availableAmount's flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        frozenProfit?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
        pendingProfit?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
        availableAmount?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
        settleProfit?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
        saveProfit?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
        parcel.writeString(createTime)
        // Nested profit objects are written inline through their own writeToParcel, so their
        // layout must match what their CREATOR reads.
        lastMonthProfit?.let {parcel.writeInt(1); it.writeToParcel(parcel, 0)} ?: parcel.writeInt(0)
        parcel.writeString(status)
        thisMonthProfit?.let {parcel.writeInt(1); it.writeToParcel(parcel, 0)} ?: parcel.writeInt(0)
        todayProfit?.let {parcel.writeInt(1); it.writeToParcel(parcel, 0)} ?: parcel.writeInt(0)
        totalProfit?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
        // Field order here, including where the strings fall between numbers, must equal the
        // argument order in createFromParcel; any shift misreads every later field.
        parcel.writeString(userId)
        yesterdayProfit?.let {parcel.writeInt(1); it.writeToParcel(parcel, 0)} ?: parcel.writeInt(0)
        parcel.writeString(cashDesc)
        cashOut?.let {parcel.writeInt(1); parcel.writeDouble(it)} ?: parcel.writeInt(0)
    }

    /**
     * Compares all fields by value, so two parsed responses with the same numbers are equal;
     * nested objects rely on their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserProfitVo) return false

        if (frozenProfit != other.frozenProfit) return false
        if (pendingProfit != other.pendingProfit) return false
        if (availableAmount != other.availableAmount) return false
        if (settleProfit != other.settleProfit) return false
        if (saveProfit != other.saveProfit) return false
        if (createTime != other.createTime) return false
        if (lastMonthProfit != other.lastMonthProfit) return false
        if (status != other.status) return false
        if (thisMonthProfit != other.thisMonthProfit) return false
        if (todayProfit != other.todayProfit) return false
        if (totalProfit != other.totalProfit) return false
        if (userId != other.userId) return false
        if (yesterdayProfit != other.yesterdayProfit) return false
        if (cashDesc != other.cashDesc) return false
        if (cashOut != other.cashOut) return false

        return true
    }

    /**
     * Combines fields with the 31 multiplier in the same order as equals, null contributing 0, so
     * equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = frozenProfit?.hashCode() ?: 0
        result = 31 * result + (pendingProfit?.hashCode() ?: 0)
        result = 31 * result + (availableAmount?.hashCode() ?: 0)
        result = 31 * result + (settleProfit?.hashCode() ?: 0)
        result = 31 * result + (saveProfit?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (lastMonthProfit?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (thisMonthProfit?.hashCode() ?: 0)
        result = 31 * result + (todayProfit?.hashCode() ?: 0)
        result = 31 * result + (totalProfit?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (yesterdayProfit?.hashCode() ?: 0)
        result = 31 * result + (cashDesc?.hashCode() ?: 0)
        result = 31 * result + (cashOut?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfitVo> = object : Parcelable.Creator<UserProfitVo> {
            override fun createFromParcel(p: Parcel): UserProfitVo {
                // Kotlin evaluates arguments left to right, so each presence int is read just
                // before its own value, mirroring writeToParcel step by step.
                return UserProfitVo(
                        if (p.readInt() != 0) p.readDouble() else null,
                        if (p.readInt() != 0) p.readDouble() else null,
                        if (p.readInt() != 0) p.readDouble() else null,
                        if (p.readInt() != 0) p.readDouble() else null,
                        if (p.readInt() != 0) p.readDouble() else null,
                        p.readString(),
                        if (p.readInt() != 0) LastMonthProfit.CREATOR.createFromParcel(p) else null,
                        p.readString(),
                        if (p.readInt() != 0) ProfitThisMonth.CREATOR.createFromParcel(p) else null,
                        if (p.readInt() != 0) ProfitToday.CREATOR.createFromParcel(p) else null,
                        if (p.readInt() != 0) p.readDouble() else null,
                        p.readString(),
                        if (p.readInt() != 0) ProfitSummary.CREATOR.createFromParcel(p) else null,
                        p.readString(),
                        if (p.readInt() != 0) p.readDouble() else null
                )
            }
            // Used by Android when parcelling arrays; every slot starts as null.
            override fun newArray(size: Int): Array<UserProfitVo?> { return arrayOfNulls(size) }
        }

    }

}
