/*
 * Describes an upgrade prompt parsed by Gson: text, a download URL, a force flag and a version
 * code, all nullable. It is parcelled as two strings, then a presence flag and 1 or 0 for force,
 * then a presence flag and the version code. The nested creator reads the same sequence.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UpgradeInfo(
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("downloadUrl")
    val downloadUrl: String?,
    @SerializedName("force")
    val force: Boolean?,
    @SerializedName("versionCode")
    val versionCode: Int?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        parcel.writeString(downloadUrl)
        if (force != null) {
            parcel.writeInt(1)
            // After its presence flag, force is stored as the int 1 for true or 0 for false. The
            // creator turns a nonzero read back into true.
            parcel.writeInt(if (force) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (versionCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(versionCode)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpgradeInfo> = UpgradeCreator()
    }

    class UpgradeCreator : Parcelable.Creator<UpgradeInfo> {
        /**
         * Two readInt calls are made for force when its flag is set but only one when it is not.
         * This keeps the versionCode flag aligned in both cases.
         */
        override fun createFromParcel(source: Parcel) = UpgradeInfo(
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) source.readInt() else null)

        override fun newArray(size: Int): Array<UpgradeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
