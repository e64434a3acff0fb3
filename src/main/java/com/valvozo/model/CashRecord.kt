/*
 * Holds one cash entry that Gson fills from JSON through the serialized names, and carries it
 * across Android Parcels. writeToParcel flattens the five fields in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CashRecord(
    @field:SerializedName("status")
    val status: Int?,
    @field:SerializedName("account")
    val account: String?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("note")
    val note: String?,
    @field:SerializedName("money")
    val money: Double?
) : Parcelable {
    /**
     * Each nullable number is preceded by a presence int, so a status of 7 arrives as 1 then 7 and
     * a null status as a lone 0. Strings need no flag because writeString records null itself.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt()!=0)parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt()!=0)parcel.readDouble() else null
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (status!=null){
            parcel.writeInt(1)
            parcel.writeInt(status)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(account)
        parcel.writeString(name)
        parcel.writeString(note)
        if (money!=null){
            parcel.writeInt(1)
            parcel.writeDouble(money)
        }else{
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CashRecord> {
        override fun createFromParcel(parcel: Parcel): CashRecord {
            return CashRecord(parcel)
        }

        override fun newArray(size: Int): Array<CashRecord?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Replaces the generated data-class toString; the printed label is a fixed literal.
     */
    override fun toString():String{
        return "TTLYCash(status=$status," +
                " account=$account," +
                " name=$name," +
                " note=$note," +
                " money=$money)"
    }
}
