/*
 * Wraps each backend reply as a code, a message and a typed result, and answers questions about
 * the code by comparing its lower-cased form with fixed strings. Building one with code
 * unauthorized_error logs the user out at once through ApiInterface.onUnauthorized. It also
 * travels in a Parcel, writing and reading code, message and result in that order.
 */
package com.valvozo.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class BaseResponse<T>(
    @SerializedName(value = "code") val code: String,
    @SerializedName(value = "message") val message: String,
    @SerializedName(value = "result") val result: T?
) : Parcelable {

    /**
     * Runs on every construction, createFromParcel's included, so a code of unauthorized_error in
     * any letter case logs the user out as the object is built.
     */
    init {
        if (isUnauthorizedError()) {
            ApiInterface.onUnauthorized("")
        }
    }

    /**
     * Case-insensitive: "SUCCESS" and "Success" both count, and any other code gives false.
     */
    fun isSuccess() = "success" == code.toLowerCase(Locale.getDefault())

    // Most callers read these checks as properties
    val isSuccess: Boolean @JvmName("successFlag") get() = isSuccess()
    val isUnauthorizedError: Boolean @JvmName("unauthorizedErrorFlag") get() = isUnauthorizedError()
    val isNotActive: Boolean @JvmName("notActiveFlag") get() = isNotActive()

    /**
     * 未授权
     */
    fun isUnauthorizedError() = "unauthorized_error" == code.toLowerCase(Locale.getDefault())

    fun isNotActive() = "not_active" == code.toLowerCase(Locale.getDefault())

    /**
     * 微信需要绑定
     */
    fun isWxNeedBind() = "user.wx_need_bind" == code.toLowerCase(Locale.getDefault())

    /**
     * 手机号需要绑定
     */
    fun isMobileNeedBind() = "user.mobile_need_bind" == code.toLowerCase(Locale.getDefault())

    /**
     * 需要绑定身份证
     */
    fun isIdcardNeedBind() = "user.idcard_need_bind" == code.toLowerCase(Locale.getDefault())

    /**
     * 身份证需要重新绑定
     */
    fun isIdcardNeedRebind() = "user.idcard_need_rebind" == code.toLowerCase(Locale.getDefault())

    /**
     * 支付宝需要绑定
     */
    fun isAlipayNeedBind() = "user.alipay_need_bind" == code.toLowerCase(Locale.getDefault())


    override fun toString(): String {
        return "BaseResponse(code='$code', message='$message', result=$result)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(message)
        // writeValue records the value's type along with it, which readValue needs; result must be
        // a type Parcel can write.
        parcel.writeValue(result)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseResponse<Any>> {
        /**
         * Reads in the order written; the !! holds because code and message are non-null when
         * written.
         */
        override fun createFromParcel(parcel: Parcel): BaseResponse<Any> {
            return BaseResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readValue(Any::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<BaseResponse<Any>?> {
            return arrayOfNulls(size)
        }
    }

}
