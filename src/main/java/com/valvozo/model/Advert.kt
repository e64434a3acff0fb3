/*
 * Holds advert and splash settings parsed by Gson from JSON and lets them travel between Android
 * components as a Parcelable. Each `@SerializedName` key fills the matching property, and a key
 * missing from the JSON leaves its property null. `writeToParcel` flattens the fields in a fixed
 * order and the `Parcel` constructor reads them back in that same order, reached through
 * `AdvertCreator`. `advert1` and `advert2` only forward the two interactive URLs.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a partial JSON object still parses. The splash fields are `var`,
 * so code holding an instance can change them after parsing.
 */
data class Advert(
        @SerializedName("open")
        val isOpen: Boolean?,
        @SerializedName("signOpen")
        val signOpen: Boolean?,
        @SerializedName("splashOpen")
        val splashOpen: Boolean?,
        @SerializedName("accelerateOpen")
        val accelerateOpen: Boolean?,
        @SerializedName("interactiveOpen")
        val interactiveOpen: Boolean?,
        @SerializedName("interactiveAdUrl1")
        val interactiveAdUrl1: String?,
        @SerializedName("interactiveAdUrl2")
        val interactiveAdUrl2: String?,
        @SerializedName("splashTimes")
        var splashTimes: Int?,
        @SerializedName("splashDayTimes")
        var splashDayTimes: Int?,
        @SerializedName("splashUpgrade")
        var splashUpgrade: Boolean?,
        @SerializedName("splashInterval")
        var splashInterval: Double?,
        @SerializedName("splashClickTime")
        var splashClickTime: Double?,
        @SerializedName("splashMaxLevel")
        var splashMaxLevel: Int?,
        @SerializedName("splashMaxIncome")
        var splashMaxIncome: Int?
) : Parcelable {
    // MeViewModel reads the two interactive ad urls under these names
    val advert1: String? get() = interactiveAdUrl1
    val advert2: String? get() = interactiveAdUrl2

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Advert> = AdvertCreator()
    }

    /**
     * The reads must mirror `writeToParcel` slot for slot, or every later field is misread. Each
     * nullable primitive starts with a presence int: 0 means null and consumes nothing more. For
     * example, `isOpen = false` is written as 1, 0, and read back as flag 1 and then `0 != 0`,
     * which gives false.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null
    )

    /**
     * To add a field, write it in the same position that the `Parcel` constructor reads it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isOpen != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isOpen) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (signOpen != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (signOpen) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (splashOpen != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (splashOpen) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (accelerateOpen != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (accelerateOpen) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (interactiveOpen != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (interactiveOpen) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // `writeString` accepts null and `readString` returns it, so strings carry no presence
        // flag.
        parcel.writeString(interactiveAdUrl1)
        parcel.writeString(interactiveAdUrl2)
        if (splashTimes != null) {
            parcel.writeInt(1)
            // `!!` is needed because the compiler cannot smart-cast a mutable `var` property after
            // the null check.
            parcel.writeInt(splashTimes!!)
        } else {
            parcel.writeInt(0)
        }
        if (splashDayTimes != null) {
            parcel.writeInt(1)
            parcel.writeInt(splashDayTimes!!)
        } else {
            parcel.writeInt(0)
        }
        if (splashUpgrade != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (splashUpgrade!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (splashInterval != null) {
            parcel.writeInt(1)
            // The doubles are read back with `readDouble` in the matching slot.
            parcel.writeDouble(splashInterval!!)
        } else {
            parcel.writeInt(0)
        }
        if (splashClickTime != null) {
            parcel.writeInt(1)
            parcel.writeDouble(splashClickTime!!)
        } else {
            parcel.writeInt(0)
        }
        if (splashMaxLevel != null) {
            parcel.writeInt(1)
            parcel.writeInt(splashMaxLevel!!)
        } else {
            parcel.writeInt(0)
        }
        if (splashMaxIncome != null) {
            parcel.writeInt(1)
            parcel.writeInt(splashMaxIncome!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}

/**
 * Rebuilds an `Advert` through its `Parcel` constructor. `newArray` returns an array filled with
 * nulls, sized for the framework to fill.
 */
class AdvertCreator : Parcelable.Creator<Advert> {
    override fun createFromParcel(parcel: Parcel): Advert {
        return Advert(parcel)
    }

    override fun newArray(size: Int): Array<Advert?> {
        return arrayOfNulls(size)
    }
}
