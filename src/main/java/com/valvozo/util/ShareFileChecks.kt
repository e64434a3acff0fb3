package com.valvozo.util

import com.zx.common.utils.ToastHelper
import java.io.File

/** Whether an image file for sharing was written: it exists and is not empty. */
fun isImageFileReady(file: File): Boolean = file.isFile && file.length() > 0

/** Tells the user the goods' details could not be had (the share stops). */
fun onGoodsInfoMissing() {
    ToastHelper.showToast("商品信息获取失败，请稍后重试！")
}
