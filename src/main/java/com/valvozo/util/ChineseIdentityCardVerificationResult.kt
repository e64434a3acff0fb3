/*
 * Carries a verification flag and message through Android Parcels. writeToParcel writes the flag
 * as an int and then the message, and createFromParcel must read them back in that same order.
 */
package com.valvozo.util

import android.os.Parcel
import android.os.Parcelable

/**
 * 携带成功与否和提示信息的验证结果
 */
data class ChineseIdentityCardVerificationResult(
    val isSuccess: Boolean,
    val msg: String,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isSuccess) 1 else 0)
        dest.writeString(msg)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ChineseIdentityCardVerificationResult> {
        override fun createFromParcel(source: Parcel) =
            ChineseIdentityCardVerificationResult(source.readInt() != 0, source.readString().orEmpty())

        override fun newArray(size: Int) = arrayOfNulls<ChineseIdentityCardVerificationResult>(size)
    }
}
