/*
 * Pairs a ClickLocation with the ClickEvent to fire there and parcels them as one value. The
 * nested creator class reads the two parts back in the order writeToParcel wrote them.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ClickImageAction(
        @SerializedName("location") val location: ClickLocation,
        @SerializedName("event") val event: ClickEvent
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClickImageAction> = ClickImageActionCreator()
    }

    /**
     * Both parts are non-null and written back to back with no presence markers, so the reader
     * must consume location fully before event.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        location.writeToParcel(parcel, 0)
        event.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun toString(): String {
        return "ClickImageAction(location=$location, event=$event)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClickImageAction

        if (location != other.location) return false
        if (event != other.event) return false

        return true
    }

    override fun hashCode(): Int {
        var result = location.hashCode()
        result = 31 * result + event.hashCode()
        return result
    }

    class ClickImageActionCreator : Parcelable.Creator<ClickImageAction> {
        /**
         * Delegates to each part's CREATOR, which works only if those classes read exactly what
         * their writeToParcel wrote.
         */
        override fun createFromParcel(p: Parcel) : ClickImageAction {
            return ClickImageAction(ClickLocation.CREATOR.createFromParcel(p), ClickEvent.CREATOR.createFromParcel(p))
        }

        override fun newArray(size: Int): Array<ClickImageAction?> {
            return arrayOfNulls(size)
        }

    }
}
