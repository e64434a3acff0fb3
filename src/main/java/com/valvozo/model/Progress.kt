/*
 * Holds a list of ProgressItem conditions plus an optional int status and a description, decoded
 * by Gson with the list under the JSON key "conditions". Parcelling nests each item through the
 * item's own writeToParcel and CREATOR, so this layout depends on ProgressItem reading back
 * exactly what it writes.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Progress(
        @SerializedName("conditions")
        val list: List<ProgressItem>?,
        @SerializedName("upStatus")
        val upStatus: Int?,
        @SerializedName("upDesc")
        val upDesc: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
            // presence flag, then item count, then each item
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val items = ArrayList<ProgressItem>(size)
                for (i in 0 until size) {
                    items.add(ProgressItem.CREATOR.createFromParcel(parcel))
                }
                items
            },
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 and then size 0, so the reader
        // can tell null from empty; a two-item list writes 1, 2 and then both items.
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, 0)
            }
        }
        if (upStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(upStatus)
        }
        parcel.writeString(upDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Progress> {
        override fun createFromParcel(parcel: Parcel): Progress {
            return Progress(parcel)
        }

        override fun newArray(size: Int): Array<Progress?> {
            return arrayOfNulls(size)
        }
    }
}
