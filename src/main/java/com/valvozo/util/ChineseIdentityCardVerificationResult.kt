package com.valvozo.util

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 携带成功与否和提示信息的验证结果
 */
@Parcelize
data class ChineseIdentityCardVerificationResult(
    val isSuccess: Boolean,
    val msg: String,
) : Parcelable
