/*
 * Holds one goods item as Gson reads it from JSON, using the keys in the SerializedName
 * annotations, and lets the item pass between Android components as a Parcelable. Every field is a
 * nullable string, so absent JSON keys simply become null. writeToParcel writes all seventeen
 * fields, and GoodsCreator reads them back in the same order to rebuild the object. The two orders
 * must stay in step with the constructor parameters.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Goods(
  @SerializedName("category")
  val category: String?,
  @SerializedName("couponAmount")
  val couponAmount: String?,
  @SerializedName("couponEndTime")
  val couponEndTime: String?,
  @SerializedName("couponStartFee")
  val couponStartFee: String?,
  @SerializedName("couponStartTime")
  val couponStartTime: String?,
  @SerializedName("couponSurplus")
  val couponSurplus: String?,
  @SerializedName("goodsId")
  val goodsId: String?,
  @SerializedName("imageUrl")
  var imageUrl: String?,
  @SerializedName("keyWord")
  val keyWord: String?,
  @SerializedName("money")
  var money: String?,
  @SerializedName("upMoney")
  val upMoney: String?,
  @SerializedName("platform")
  val platform: String?,
  @SerializedName("tbType")
  val tbType: String?,
  @SerializedName("price")
  var price: String?,
  @SerializedName("saleNum")
  val saleNum: String?,
  @SerializedName("shopName")
  val shopName: String?,
  @SerializedName("title")
  val title: String?
) : Parcelable {
  /**
   * Returns no content flags because the object holds only strings and no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Writes in constructor parameter order, because createFromParcel rebuilds the object
   * positionally; writeString also accepts null, so missing values round-trip as null.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(category)
    parcel.writeString(couponAmount)
    parcel.writeString(couponEndTime)
    parcel.writeString(couponStartFee)
    parcel.writeString(couponStartTime)
    parcel.writeString(couponSurplus)
    parcel.writeString(goodsId)
    parcel.writeString(imageUrl)
    parcel.writeString(keyWord)
    parcel.writeString(money)
    parcel.writeString(upMoney)
    parcel.writeString(platform)
    parcel.writeString(tbType)
    parcel.writeString(price)
    parcel.writeString(saleNum)
    parcel.writeString(shopName)
    parcel.writeString(title)
  }

  class GoodsCreator : Parcelable.Creator<Goods> {
    override fun newArray(size: Int): Array<Goods?> {
      return arrayOfNulls(size)
    }

    /**
     * Each readString takes the next string in the order written above. If a field is added in
     * only one of the two places, every later value lands in the wrong field without any error.
     */
    override fun createFromParcel(parcel: Parcel): Goods {
      return Goods(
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
  companion object {
    /**
     * JvmField turns CREATOR into a static field on Goods, which is where the Parcelable framework
     * looks for it.
     */
    @JvmField
    val CREATOR = GoodsCreator()
  }
}
