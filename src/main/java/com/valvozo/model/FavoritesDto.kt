/*
 * Carries one favourited goods record that Gson fills from JSON keys and that Android passes
 * between components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the
 * twelve constructor values in the same order. The four Double? amounts go first, each as an int
 * presence flag followed by the value, then the eight strings. equals, hashCode and toString cover
 * the same twelve values. The checked field and the companion's syncFlag sit outside all of them.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 收藏传输实体类
 *
 * @property commission 佣金
 * @property couponAmount 优惠券金额
 * @property endPrice 价格
 * @property goodsId 商品id
 * @property goodsImg 图片
 * @property goodsName 名字
 * @property plat 平台
 * @property userId 用户id
 * @property shopName 店名
 */
class FavoritesDto(
    @SerializedName("commission")
    val commission: Double?,
    @SerializedName("upMoney")
    val upMoney: Double?,
    @SerializedName("couponAmount")
    val couponAmount: Double?,
    @SerializedName("endPrice")
    val endPrice: Double?,
    @SerializedName("goodsId")
    val goodsId: String?,
    @SerializedName("goodsImg")
    val goodsImg: String?,
    @SerializedName("goodsName")
    val goodsName: String?,
    @SerializedName("plat")
    val plat: String?,
    @SerializedName("tbType")
    val tbType: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("valid")
    val valid: String?,
    @SerializedName("shopName")
    var shopName: String?
) : Parcelable {
    /**
     * Per-instance selection state that is neither written to the parcel nor compared in equals,
     * so a copy rebuilt by createFromParcel starts false, and two records that differ only here
     * are equal.
     */
    var checked = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FavoritesDto> {
            // Kotlin evaluates these arguments left to right, so each flag-then-double pair is
            // read in the order writeToParcel wrote it. A flag of 0 yields null and consumes no
            // double; for example, commission null and upMoney 2.5 arrive as 0, 1, 2.5.
            override fun createFromParcel(parcel: Parcel) = FavoritesDto(
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<FavoritesDto>(size)
        }

        /**
         * Held by the companion, so one value is shared by every FavoritesDto in the process and
         * is never carried in a parcel.
         */
        private var syncFlag = false

        fun getSyncFlag() = syncFlag

        fun setSyncFlag(value: Boolean) {
            syncFlag = value
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // 每个可空 Double 先写入是否存在的标记
        if (commission != null) {
            // The 1 tells createFromParcel that a double follows; the 0 branch writes nothing
            // more, which keeps every later read aligned.
            dest.writeInt(1)
            dest.writeDouble(commission)
        } else {
            dest.writeInt(0)
        }
        if (upMoney != null) {
            dest.writeInt(1)
            dest.writeDouble(upMoney)
        } else {
            dest.writeInt(0)
        }
        if (couponAmount != null) {
            dest.writeInt(1)
            dest.writeDouble(couponAmount)
        } else {
            dest.writeInt(0)
        }
        if (endPrice != null) {
            dest.writeInt(1)
            dest.writeDouble(endPrice)
        } else {
            dest.writeInt(0)
        }
        // The strings follow all four amounts in constructor order; writeString accepts null and
        // readString hands that null back.
        dest.writeString(goodsId)
        dest.writeString(goodsImg)
        dest.writeString(goodsName)
        dest.writeString(plat)
        dest.writeString(tbType)
        dest.writeString(userId)
        dest.writeString(valid)
        dest.writeString(shopName)
    }

    /**
     * Casting each amount to Any? makes == use Double.equals rather than IEEE comparison, matching
     * Double.hashCode in hashCode: NaN equals NaN, while 0.0 and -0.0 differ.
     */
    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else when (other) {
        is FavoritesDto ->
            (commission as Any?) == (other.commission as Any?)
                    && (upMoney as Any?) == (other.upMoney as Any?)
                    && (couponAmount as Any?) == (other.couponAmount as Any?)
                    && (endPrice as Any?) == (other.endPrice as Any?)
                    && goodsId == other.goodsId
                    && goodsImg == other.goodsImg
                    && goodsName == other.goodsName
                    && plat == other.plat
                    && tbType == other.tbType
                    && userId == other.userId
                    && valid == other.valid
                    && shopName == other.shopName
        else -> false
    }

    override fun hashCode(): Int {
        // Nulls count as 0 and each step multiplies by 31, so a record whose fields are all null
        // hashes to 0. shopName is a var that feeds this sum, so changing it alters the hash of an
        // object already used as a hash key.
        var result = commission?.hashCode() ?: 0
        result = 31 * result + (upMoney?.hashCode() ?: 0)
        result = 31 * result + (couponAmount?.hashCode() ?: 0)
        result = 31 * result + (endPrice?.hashCode() ?: 0)
        result = 31 * result + (goodsId?.hashCode() ?: 0)
        result = 31 * result + (goodsImg?.hashCode() ?: 0)
        result = 31 * result + (goodsName?.hashCode() ?: 0)
        result = 31 * result + (plat?.hashCode() ?: 0)
        result = 31 * result + (tbType?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (valid?.hashCode() ?: 0)
        result = 31 * result + (shopName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FavoritesDto(" +
                "commission=$commission, " +
                "upMoney=$upMoney, " +
                "couponAmount=$couponAmount, " +
                "endPrice=$endPrice, " +
                "goodsId=$goodsId, " +
                "goodsImg=$goodsImg, " +
                "goodsName=$goodsName, " +
                "plat=$plat, " +
                "tbType=$tbType, " +
                "userId=$userId, " +
                "valid=$valid, " +
                "shopName=$shopName)"
    }

}
