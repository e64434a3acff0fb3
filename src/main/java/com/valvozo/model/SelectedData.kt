/*
 * Pairs a name with a mutable selected flag, which starts false when only the name is given, and
 * passes both through a Parcel.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable

data class SelectedData(val name: String, var isSelected: Boolean) : Parcelable {
    constructor(name: String) : this(name, false)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeInt(if (isSelected) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectedData> = object : Parcelable.Creator<SelectedData> {
            // Any nonzero int comes back as true. The name is asserted non-null to match its
            // non-null declaration.
            override fun createFromParcel(source: Parcel): SelectedData = SelectedData(source.readString()!!, source.readInt() != 0)
            override fun newArray(size: Int): Array<SelectedData?> = arrayOfNulls(size)
        }
    }
}
