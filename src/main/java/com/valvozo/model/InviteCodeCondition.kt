/*
 * Holds one condition for an invite code, together with its progress text and a mutable status. It
 * is decoded from JSON and parcelled as two strings followed by a flagged Int.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InviteCodeCondition(@SerializedName("condition") val condition: String?,
                               @SerializedName("progress") val progress: String?,
                               @SerializedName("status") var status: Int?) : Parcelable {
    /**
     * Reads condition, progress, then the flag and status; a flag of 0 leaves status null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(condition)
        writeString(progress)
        // status is a var, so Kotlin will not smart-cast it after a null check; the local val pins
        // one value for both the check and the write.
        val currentStatus = this@InviteCodeCondition.status
        if (currentStatus != null) {
            writeInt(1)
            writeInt(currentStatus)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteCodeCondition> = object : Parcelable.Creator<InviteCodeCondition> {
            override fun createFromParcel(source: Parcel): InviteCodeCondition = InviteCodeCondition(source)
            override fun newArray(size: Int): Array<InviteCodeCondition?> = arrayOfNulls(size)
        }
    }
}
