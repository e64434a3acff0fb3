/*
 * Holds four integer edges read from JSON by Gson. It converts them to a float RectF and parcels
 * them as four ints, which CREATOR reads back in the same order.
 */
package com.valvozo.model

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The tappable area of a ClickImageAction, in the image's design pixels (ClickImageDto's
 * designWidth x designHeight).
 */
data class ClickLocation(
    @SerializedName("left") val left: Int,
    @SerializedName("top") val top: Int,
    @SerializedName("right") val right: Int,
    @SerializedName("bottom") val bottom: Int,
) : Parcelable {

    /**
     * Each edge is converted as is, with no scaling, so left=10 and right=30 give a RectF 20 wide.
     */
    fun toRect(): RectF = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

    /**
     * The order is left, top, right, bottom, and createFromParcel's arguments must read them in
     * that order because the parcel holds no names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(left)
        parcel.writeInt(top)
        parcel.writeInt(right)
        parcel.writeInt(bottom)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClickLocation> = object : Parcelable.Creator<ClickLocation> {
            override fun createFromParcel(p: Parcel) = ClickLocation(p.readInt(), p.readInt(), p.readInt(), p.readInt())

            override fun newArray(size: Int): Array<ClickLocation?> = arrayOfNulls(size)
        }
    }
}
