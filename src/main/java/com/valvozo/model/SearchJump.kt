/*
 * Carries a search result's platform, goods id, title, price, money, image and link fields, mapped
 * from JSON by Gson keys and passed through a Parcel. writeToParcel writes the eight nullable
 * strings in declaration order, and CREATOR hands them back to the constructor in the same order,
 * so a null field comes back as null. tbType and linkUrl are private but are still written and
 * read like the rest.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 搜索得到结果后跳转信息
 */
data class SearchJump(
        @SerializedName("platform")
        val platform: String?,
        @SerializedName("tbType")
        private
        val tbType: String?,
        @SerializedName("goodsId")
        val goodsId: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("price")
        val price: String?,
        @SerializedName("money")
        val money: String?,
        @SerializedName("imageUrl")
        val imageUrl: String?,
        @SerializedName("linkUrl")
        private
        val linkUrl: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the contract with createFromParcel. Every value is a string and nothing checks
     * the fields, so swapping two writes would silently swap those fields on the other side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(platform)
        dest.writeString(tbType)
        dest.writeString(goodsId)
        dest.writeString(title)
        dest.writeString(price)
        dest.writeString(money)
        dest.writeString(imageUrl)
        dest.writeString(linkUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchJump> {
            override fun createFromParcel(parcel: Parcel): SearchJump {
                return with(parcel) {
                    SearchJump(
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<SearchJump?> {
                return arrayOfNulls(size)
            }
        }
    }
}
