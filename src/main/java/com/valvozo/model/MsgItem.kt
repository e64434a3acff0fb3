/*
 * Holds one record of sixteen nullable fields that Gson fills from JSON and that Android can pass
 * between components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor must read them in that same order. Strings go through writeString, which
 * takes null directly. The three Int fields isRead, msgId and toUserId each get a presence flag
 * first.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MsgItem(
    @SerializedName("batchNo") val batchNo: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("createTime") val createTime: String?,
    @SerializedName("expectSendTime") val expectSendTime: String?,
    @SerializedName("expiredTime") val expiredTime: String?,
    @SerializedName("finishTime") val finishTime: String?,
    @SerializedName("isRead") val isRead: Int?,
    @SerializedName("linkUrl") val linkUrl: String?,
    @SerializedName("msgId") val msgId: Int?,
    @SerializedName("resultMsg") val resultMsg: String?,
    @SerializedName("sendType") val sendType: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("toUserId") val toUserId: Int?,
    @SerializedName("topic") val topic: String?,
    @SerializedName("updateTime") val updateTime: String?
) : Parcelable {
    /**
     * The reader matches fields by position, not by name. Three of the sixteen arguments read a
     * flag and maybe a value, so moving one line shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(batchNo)
        parcel.writeString(content)
        parcel.writeString(createTime)
        parcel.writeString(expectSendTime)
        parcel.writeString(expiredTime)
        parcel.writeString(finishTime)
        // If isRead is 1, the parcel gets 1 and then 1. If isRead is null, it gets only 0, and the
        // constructor reads nothing more for that field.
        if (isRead != null) {
            parcel.writeInt(1)
            parcel.writeInt(isRead)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(linkUrl)
        if (msgId != null) {
            parcel.writeInt(1)
            parcel.writeInt(msgId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(resultMsg)
        parcel.writeString(sendType)
        parcel.writeString(status)
        parcel.writeString(title)
        // toUserId uses the same flag scheme and is the last Int before the two trailing strings.
        if (toUserId != null) {
            parcel.writeInt(1)
            parcel.writeInt(toUserId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(topic)
        parcel.writeString(updateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR so that Android can find it. createFromParcel hands the parcel
     * to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<MsgItem> {
        override fun createFromParcel(parcel: Parcel): MsgItem = MsgItem(parcel)

        override fun newArray(size: Int): Array<MsgItem?> = arrayOfNulls(size)
    }
}
