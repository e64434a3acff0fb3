/*
 * Holds the user record Gson builds from the JSON keys named in @SerializedName, and turns it into
 * a Parcel and back. The Parcel constructor and writeToParcel form one contract. Both walk the
 * fields in constructor order, so a field that is added, removed or moved must change in both
 * places at the same position, or every later field reads the wrong slot. Strings go through
 * writeString and readString, and the nullable numbers and profit go through writeValue and
 * readValue, so null values survive the round trip. The platform calls CREATOR to rebuild an
 * instance.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as ypj/user/details/info (and the profile updates) answer it. Parcelable so
 * the stored copy and saved state can hold it.
 */
data class UserInfo(
    @SerializedName("userId") val userId: Long?,
    @SerializedName("sessionId") val sessionId: String?,
    @SerializedName("nickName") val nickName: String?,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("wechat") val wechat: String?,
    @SerializedName("referrer") val referrer: String?,
    @SerializedName("inviteCode") val inviteCode: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("passwordStatus") val passwordStatus: Int?,
    @SerializedName("level") val level: Int?,
    @SerializedName("rank") val rank: Int?,
    @SerializedName("lifeRank") val lifeRank: Int?,
    @SerializedName("lifeLevel") val lifeLevel: Int?,
    @SerializedName("memberLevel") val memberLevel: Int?,
    @SerializedName("memberName") val memberName: String?,
    @SerializedName("vipFlag") val vipFlag: Int?,
    @SerializedName("realName") val realName: String?,
    @SerializedName("idCardNumber") val idCardNumber: String?,
    @SerializedName("tutorWeChat") val tutorWeChat: String?,
    @SerializedName("npc") val npc: String?,
    @SerializedName("notice") val notice: String?,
    @SerializedName("profit") val profit: UserProfitVo?,
) : Parcelable {

    // Other names the readers use for the same values
    val profitInfo: UserProfitVo? get() = profit
    val idNumber: String? get() = idCardNumber
    val tutorWx: String? get() = tutorWeChat
    fun mobileNumber(): String? = mobile

    /**
     * Reads userId, then the nine strings sessionId to password, the six Ints passwordStatus to
     * memberLevel, memberName, vipFlag, the five strings realName to notice, and last profit. The
     * as Int? casts hold because writeToParcel wrote boxed Integers or null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(UserInfo::class.java.classLoader) as Long?,
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(),
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readValue(UserInfo::class.java.classLoader) as Int?,
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(),
        parcel.readValue(UserInfo::class.java.classLoader) as UserProfitVo?,
    )

    /**
     * Written in constructor order; numbers and the profit go through writeValue, which records
     * null and the type itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        // These nine strings must stay in the order of the nine readString calls that follow
        // userId.
        listOf(sessionId, nickName, avatar, mobile, gender, wechat, referrer, inviteCode, password)
            .forEach { parcel.writeString(it) }
        listOf(passwordStatus, level, rank, lifeRank, lifeLevel, memberLevel).forEach { parcel.writeValue(it) }
        parcel.writeString(memberName)
        parcel.writeValue(vipFlag)
        listOf(realName, idCardNumber, tutorWeChat, npc, notice).forEach { parcel.writeString(it) }
        // The constructor reads this back with readValue, using this class's loader to find the
        // profit's class.
        parcel.writeValue(profit)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives UserInfo the static CREATOR field that Parcel readers
     * look up.
     */
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo = UserInfo(parcel)

        /**
         * Every slot starts as null and is filled by the caller that reads the array.
         */
        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }
}
