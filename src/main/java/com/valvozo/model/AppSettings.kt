/*
 * Holds app-wide settings parsed from JSON by Gson, where each @SerializedName key fills one
 * property, and lets the whole object pass between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the seven fields in the same order. Each nested object
 * is rebuilt through its own CREATOR, so its layout is defined by its own class.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AppSettings(
    @SerializedName("advert") val advert: Advert?,
    @SerializedName("upgrade") val upgrade: UpgradeInfo?,
    @SerializedName("recharge") val recharge: Recharge?,
    @SerializedName("download") val download: Download?,
    @SerializedName("withdraw") val withdraw: Withdraw?,
    @SerializedName("splash") val splash: Splash?,
    @SerializedName("isSadDay") val isSadDay: Boolean?
) : Parcelable {
    // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Advert.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) UpgradeInfo.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Recharge.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Download.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Withdraw.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Splash.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    /**
     * Writes fields in declaration order, which the Parcel constructor reads back one for one.
     * Reordering or skipping a block here shifts every later read. Nested objects get flags 0
     * rather than the incoming flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (advert != null) {
            parcel.writeInt(1)
            advert.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (upgrade != null) {
            parcel.writeInt(1)
            upgrade.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (recharge != null) {
            parcel.writeInt(1)
            recharge.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (download != null) {
            parcel.writeInt(1)
            download.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (withdraw != null) {
            parcel.writeInt(1)
            withdraw.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (splash != null) {
            parcel.writeInt(1)
            splash.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // A Boolean? takes two ints when present: true gives 1,1, false gives 1,0, and null gives
        // a single 0.
        if (isSadDay != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSadDay) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, so this companion
     * must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<AppSettings> {
        override fun createFromParcel(parcel: Parcel): AppSettings {
            return AppSettings(parcel)
        }

        /**
         * Fills the array with nulls; callers fill in the elements.
         */
        override fun newArray(size: Int): Array<AppSettings?> {
            return arrayOfNulls(size)
        }
    }
}
