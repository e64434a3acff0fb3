/*
 * Holds an image block's design size, margins, background colour, image source and action list. It
 * is loaded from JSON through the Gson names and passed between components as a Parcelable.
 * writeToParcel lays the fields out in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order, so both must change together. Nullable imageRes and actions are each
 * preceded by a presence flag, and each action is written and read through ClickImageAction's own
 * parcel code.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClickImageDto(
    @SerializedName("designHeight") val designHeight: Int,
    @SerializedName("designWidth") val designWidth: Int,
    @SerializedName("marginLeft") val marginLeft: Int,
    @SerializedName("marginTop") val marginTop: Int,
    @SerializedName("marginRight") val marginRight: Int,
    @SerializedName("marginBottom") val marginBottom: Int,
    @SerializedName("backgroundColor") val backgroundColor: String?,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("imageRes") val imageRes: Int?,
    @SerializedName("actions") val actions: List<ClickImageAction>?
) : Parcelable {
    /**
     * Two instances are equal only when all ten properties match; actions are compared as lists,
     * so element order matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClickImageDto

        if (designHeight != other.designHeight) return false
        if (designWidth != other.designWidth) return false
        if (marginLeft != other.marginLeft) return false
        if (marginTop != other.marginTop) return false
        if (marginRight != other.marginRight) return false
        if (marginBottom != other.marginBottom) return false
        if (backgroundColor != other.backgroundColor) return false
        if (imageUrl != other.imageUrl) return false
        if (imageRes != other.imageRes) return false
        if (actions != other.actions) return false

        return true
    }

    /**
     * Folds the fields in declaration order with a 31 multiplier and 0 for nulls; for example,
     * designHeight 2 and designWidth 3 give 31 * 2 + 3 = 65 before the margins are added. It uses
     * the same fields as equals, so equal objects get equal codes.
     */
    override fun hashCode(): Int {
        var result = designHeight
        result = 31 * result + designWidth
        result = 31 * result + marginLeft
        result = 31 * result + marginTop
        result = 31 * result + marginRight
        result = 31 * result + marginBottom
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (imageRes ?: 0)
        result = 31 * result + (actions?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        var value = parcel;
        value.writeInt(designHeight)
        value.writeInt(designWidth)
        value.writeInt(marginLeft)
        value.writeInt(marginTop)
        value.writeInt(marginRight)
        value.writeInt(marginBottom)
        value.writeString(backgroundColor)
        value.writeString(imageUrl)
        // Flag 1 tells the reader an int follows; flag 0 means nothing follows and imageRes stays
        // null.
        if (imageRes != null) {
            value.writeInt(1)
            value.writeInt(imageRes)
        } else {
            value.writeInt(0) // 不写真正的值
        }
        // The layout is flag, then count, then each action's bytes, so a null list (flag 0) stays
        // distinct from an empty one (flag 1, count 0).
        if (actions != null) {
            value.writeInt(1)
            value.writeInt(actions!!.size)
            actions!!.forEach { it.writeToParcel(value, 0) }
        } else {
            value.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClickImageDto> = object : Parcelable.Creator<ClickImageDto> {
            override fun createFromParcel(parcel: Parcel): ClickImageDto {
                var value = parcel;
                val designHeight = value.readInt()
                val designWidth = value.readInt()
                val marginLeft = value.readInt()
                val marginTop = value.readInt()
                val marginRight = value.readInt()
                val marginBottom = value.readInt()
                val backgroundColor = value.readString()
                val imageUrl = value.readString()
                // The flag must be read even when it is 0; skipping it would shift every later
                // read onto the wrong bytes.
                var temp = value.readInt()
                var imageRes: Int? = null
                if (temp != 0) {
                    imageRes = value.readInt()
                }
                var actionList:MutableList<ClickImageAction>? = null
                var temp2 = value.readInt()
                if (temp2 != 0) {
                    var count = value.readInt()
                    actionList = ArrayList(count)
                    // ArrayList(count) only reserves capacity; the loop then reads exactly count
                    // actions, each consuming its own section of the parcel.
                    while (count != 0) {
                        actionList!!.add(ClickImageAction.CREATOR.createFromParcel(value))
                        count--
                    }
                }
                return ClickImageDto(designHeight, designWidth, marginLeft, marginTop,
                    marginRight, marginBottom, backgroundColor, imageUrl, imageRes, actionList)
            }

            override fun newArray(size: Int): Array<ClickImageDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
