/*
 * Holds a phone-number login result decoded by Gson, parcels its two strings in declaration order,
 * and works out whether WeChat binding is still needed.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PhoneNumberLoginResult(
    @SerializedName("sessionId")
    val sessionId: String?,
    @SerializedName("isBindWechat")
    val isBindWechat: String?
) : Parcelable {
    /**
     * Computed on each access with no backing field, so Gson does not serialize it and it is not
     * parcelled.
     */
    val needBindWechat: Boolean get() = needsBindWechat()

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * True when sessionId is null or empty, or when isBindWechat is exactly "0"; a null
     * isBindWechat with a non-empty sessionId gives false.
     */
    fun needsBindWechat(): Boolean {
        return sessionId.isNullOrEmpty() || isBindWechat == "0"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(isBindWechat)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhoneNumberLoginResult> {
        override fun createFromParcel(parcel: Parcel): PhoneNumberLoginResult {
            return PhoneNumberLoginResult(parcel)
        }

        override fun newArray(size: Int): Array<PhoneNumberLoginResult?> {
            return arrayOfNulls(size)
        }
    }
}
