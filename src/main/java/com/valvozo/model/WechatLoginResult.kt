/*
 * Holds the session id and phone-binding status returned by a WeChat login. Both values are
 * parceled as nullable strings, in declaration order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WechatLoginResult(
    @SerializedName("sessionId") val sessionId: String?,
    @SerializedName("isBindPhone") val isBindPhone: String?

):Parcelable{

    /**
     * True only when isBindPhone is exactly "1"; "0", "true" or null all give false.
     */
    val isPhoneBound: Boolean
        get() = isBindPhone == "1"

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * sessionId goes first and isBindPhone second, matching the constructor's two readString
     * calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(isBindPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WechatLoginResult> {
        override fun createFromParcel(parcel: Parcel): WechatLoginResult {
            return WechatLoginResult(parcel)
        }

        override fun newArray(size: Int): Array<WechatLoginResult?> {
            return arrayOfNulls(size)
        }
    }
}
