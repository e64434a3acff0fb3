/*
 * Holds fan counts and query settings as read by Gson and passes them between Android components
 * as a Parcelable. The counts stay strings exactly as they arrive, so only queryOpen needs a
 * presence flag in the parcel.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FansNumberDto(
  @field:SerializedName("allfans")
  val allfans: String?,
  @field:SerializedName("validfans")
  val validfans: String?,
  @field:SerializedName("todayfans")
  val todayfans: String?,
  @field:SerializedName("invalidfans")
  val invalidfans: String?,
  @field:SerializedName("queryDesc")
  val queryDesc: String?,
  @field:SerializedName("queryOpen")
  val queryOpen: Int?
) : Parcelable {

  /**
   * Reads the five strings and then the queryOpen flag, in the order writeToParcel uses; flag 0
   * yields null without reading another int.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt()
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(allfans)
    parcel.writeString(validfans)
    parcel.writeString(todayfans)
    parcel.writeString(invalidfans)
    parcel.writeString(queryDesc)
    // The non-null branch comes first, but the flag still precedes the value, so the layout
    // matches the constructor: 1 then 5 for queryOpen 5, and only 0 for null.
    if (queryOpen != null) {
      parcel.writeInt(1)
      parcel.writeInt(queryOpen)
    } else {
      parcel.writeInt(0)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FansNumberDto> {
    override fun createFromParcel(parcel: Parcel): FansNumberDto {
      return FansNumberDto(parcel)
    }

    override fun newArray(size: Int): Array<FansNumberDto?> {
      return arrayOfNulls(size)
    }
  }
}
