/*
 * Holds an authorization result that Gson fills from JSON by the serialized names, and lets it
 * move between Android components as a Parcelable. writeToParcel and the nested creator handle the
 * fields in the same fixed order: a presence flag and status, then url, pid and appkey.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AuthorizeInfo(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("pid")
    val pid: String?,
    @SerializedName("appkey")
    val appkey: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 or 0 records whether status follows. A nullable Int cannot be written as
        // null, so the creator checks this flag before reading the value.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(url)
        parcel.writeString(pid)
        parcel.writeString(appkey)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorizeInfo> = TaobaoAuthorizeCreator()
    }

    class TaobaoAuthorizeCreator : Parcelable.Creator<AuthorizeInfo> {
        /**
         * The reads follow the write order exactly, so a field added to writeToParcel must be read
         * at the same position here.
         */
        override fun createFromParcel(source: Parcel) = AuthorizeInfo(
            if (source.readInt() != 0) source.readInt() else null,
            source.readString(),
            source.readString(),
            source.readString())

        override fun newArray(size: Int): Array<AuthorizeInfo?> =
            arrayOfNulls(size)
    }
}
