/*
 * Holds the full detail record for one goods item as Gson parses it from JSON. It covers brand,
 * coupon, shop, share and image data. Most fields are nullable strings, but the two coupon times
 * are nullable Longs and the images field is a list of strings. isKept reads the string flag
 * isKeep as a boolean. The Parcel layout follows constructor order: each nullable Long gets an int
 * presence marker and the image list goes through the framework's string-list methods.
 * GoodsDetailCreator has to read back exactly what writeToParcel wrote.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GoodsDetail(
  @SerializedName("brandName")
  val brandName: String?,
  @SerializedName("category")
  val category: String?,
  @SerializedName("comments")
  val comments: String?,
  @SerializedName("couponAllplus")
  val couponAllplus: String?,
  @SerializedName("couponAmount")
  val couponAmount: String?,
  @SerializedName("couponEndTime")
  val couponEndTime: Long?,
  @SerializedName("couponId")
  val couponId: String?,
  @SerializedName("couponStartFee")
  val couponStartFee: String?,
  @SerializedName("couponStartTime")
  val couponStartTime: Long?,
  @SerializedName("couponSurplus")
  val couponSurplus: String?,
  @SerializedName("couponUrl")
  val couponUrl: String?,
  @SerializedName("desc")
  val desc: String?,
  @SerializedName("getEndTime")
  val getEndTime: String?,
  @SerializedName("getStartTime")
  val getStartTime: String?,
  @SerializedName("goodsId")
  val goodsId: String?,
  @SerializedName("images")
  val images: List<String>?,
  @SerializedName("jdOwner")
  val jdOwner: String?,
  @SerializedName("keyword")
  val keyword: String?,
  @SerializedName("materialUrl")
  val materialUrl: String?,
  @SerializedName("money")
  val money: String?,
  @SerializedName("platform")
  val platform: String?,
  @SerializedName("tbType")
  val tbType: String?,
  @SerializedName("price")
  val price: String?,
  @SerializedName("saleNum")
  val saleNum: String?,
  @SerializedName("shopId")
  val shopId: String?,
  @SerializedName("shopLogo")
  val shopLogo: String?,
  @SerializedName("shopName")
  val shopName: String?,
  @SerializedName("subsidy")
  val subsidy: String?,
  @SerializedName("tbGoodsPic")
  val tbGoodsPic: String?,
  @SerializedName("title")
  val title: String?,
  @SerializedName("isKeep")
  val isKeep: String?,
  @SerializedName("shareQRCodeUrl")
  val shareQRCodeUrl: String?,
  @SerializedName("goodsUrl")
  val goodsUrl: String?,
  @SerializedName("tpwd")
  val tpwd: String?,
  @SerializedName("tpwDesc")
  val tpwDesc: String?,
  @SerializedName("maxMoney")
  val maxMoney: String?
) : Parcelable {
  // The server marks kept goods with "1"
  fun isKept() = isKeep == "1"
  // Returns zero because nothing in this record needs special marshalling, such as a file
  // descriptor.
  override fun describeContents(): Int {
    return 0
  }

  // Each write must match the position of the corresponding read in
  // GoodsDetailCreator.createFromParcel. A field added, removed or reordered in one place shifts
  // every value that follows it.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(brandName)
    parcel.writeString(category)
    parcel.writeString(comments)
    parcel.writeString(couponAllplus)
    parcel.writeString(couponAmount)
    // Nullable longs are preceded by a presence flag
    if (couponEndTime == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // A null end time writes only the int 0, which is four bytes. A set end time writes 1 and
      // then the eight-byte long, so the reader reads the long only when it finds 1.
      parcel.writeLong(couponEndTime)
    }
    parcel.writeString(couponId)
    parcel.writeString(couponStartFee)
    // Uses the same presence-marker scheme for the start time, placed after couponStartFee to
    // match the read order.
    if (couponStartTime == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(couponStartTime)
    }
    parcel.writeString(couponSurplus)
    parcel.writeString(couponUrl)
    parcel.writeString(desc)
    parcel.writeString(getEndTime)
    parcel.writeString(getStartTime)
    parcel.writeString(goodsId)
    // writeStringList writes a count and then each entry. A null list is written as a negative
    // count, which createStringArrayList reads back as null, so the two calls must stay paired.
    parcel.writeStringList(images)
    parcel.writeString(jdOwner)
    parcel.writeString(keyword)
    parcel.writeString(materialUrl)
    parcel.writeString(money)
    parcel.writeString(platform)
    parcel.writeString(tbType)
    parcel.writeString(price)
    parcel.writeString(saleNum)
    parcel.writeString(shopId)
    parcel.writeString(shopLogo)
    parcel.writeString(shopName)
    parcel.writeString(subsidy)
    parcel.writeString(tbGoodsPic)
    parcel.writeString(title)
    parcel.writeString(isKeep)
    parcel.writeString(shareQRCodeUrl)
    parcel.writeString(goodsUrl)
    parcel.writeString(tpwd)
    parcel.writeString(tpwDesc)
    parcel.writeString(maxMoney)
  }

  // Rebuilds GoodsDetail from the Parcel layout that writeToParcel produces and supplies typed
  // arrays for the framework.
  class GoodsDetailCreator : Parcelable.Creator<GoodsDetail> {
    override fun newArray(size: Int): Array<GoodsDetail?> {
      return arrayOfNulls(size)
    }

    /**
     * The sixth and ninth arguments first read the presence int and consume a long only when the
     * int is nonzero. Reading the long unconditionally would misalign every string after it. The
     * sixteenth argument restores the image list.
     */
    override fun createFromParcel(parcel: Parcel): GoodsDetail {
      return GoodsDetail(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
    }
  }
  // JvmField exposes CREATOR as a static field on GoodsDetail, which is where the Parcelable
  // framework looks for it.
  companion object {
    @JvmField
    val CREATOR = GoodsDetailCreator()
  }
}
