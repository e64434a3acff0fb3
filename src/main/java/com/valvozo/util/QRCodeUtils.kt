/*
 * Builds QR code bitmaps with ZXing. createQRCodeBitmap encodes at high error correction and
 * colours each module dark or light. It can put a scaled logo in the centre, then draws the result
 * over a background drawable. It returns null for null content or on any failure. renderQRCode is
 * a simpler variant that paints black modules onto a transparent ARGB_4444 bitmap sized from dip
 * values.
 */
package com.valvozo.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.toBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.ExtensionsUtils
import java.util.Hashtable

/**
 * 生成QRCode
 */
fun createQRCodeBitmap(content: String?, @androidx.annotation.Dimension(unit = androidx.annotation.Dimension.DP) size: Int,
                       logo: Drawable? = null, @androidx.annotation.Dimension(unit = androidx.annotation.Dimension.DP) logoSize: Int = size / 5,
                       @ColorInt darkColor: Int = Color.BLACK, @ColorInt lightColor: Int = Color.TRANSPARENT, background: Drawable = ColorDrawable(Color.WHITE), margin: Int = 0): Bitmap? {
    if (content == null) {
        return null
    }
    // The code is square, so the one dp size becomes the pixel side on both axes.
    val width = ExtensionsUtils.dp2pxApp(size) // 二维码图片宽度
    val height = width // 二维码图片高度
    return try {
        // Example: logoSize 40dp at density 2 is 80px, so skipPixel is 40. The centre window uses
        // strict bounds, so it covers 79 pixels per side.
        val skipPixel: Int = ExtensionsUtils.dp2pxApp(logoSize) / 2 // logo宽度的一半
        // 配置参数
        val hints: MutableMap<EncodeHintType, Any> = Hashtable()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.MARGIN] = margin
        // Level H recovers the most damaged modules, so the centre logo can hide part of the code
        // and it can still be read.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H // 容错级别
        // 图像数据转换，使用了矩阵转换
        val bitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val bitWidth = bitMatrix.width
        val bitHeight = bitMatrix.height
        // 像素数组转换
        val pixels = IntArray(bitWidth * bitHeight)
        if (logo != null) {
            // A drawable with no intrinsic size, such as a ColorDrawable, which reports -1, falls
            // back to the raw logoSize value.
            val logoWidth = if (logo.intrinsicWidth > 0) logo.intrinsicWidth else logoSize
            val logoHeight = if (logo.intrinsicHeight > 0) logo.intrinsicHeight else logoSize
            val logoBitmap = logo.toBitmap(logoWidth, logoHeight)
            val halfW = bitWidth / 2
            val halfH = bitHeight / 2
            val matrix = Matrix()
            // Scales the logo to 2*skipPixel pixels per side. For example, a 120px logo with
            // skipPixel 40 is scaled by 80/120.
            matrix.setScale(skipPixel * 2f / logoWidth, skipPixel * 2f / logoHeight)
            val finalLogo: Bitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoWidth, logoHeight, matrix, false)
            for (y in 0 until bitHeight) {
                for (x in 0 until bitWidth) {
                    if (x > halfW - skipPixel && x < halfW + skipPixel && y > halfH - skipPixel && y < halfH + skipPixel) { // 在中间位置，就换成logo中的像素点
                        // Window x runs from halfW-skipPixel+1 to halfW+skipPixel-1, so logo
                        // columns 1 to 2*skipPixel-1 are read, all inside the scaled logo.
                        pixels[y * bitWidth + x] = finalLogo.getPixel(x - halfW + skipPixel, y - halfH + skipPixel)
                    } else {
                        if (bitMatrix[x, y]) {
                            pixels[y * bitWidth + x] = darkColor
                        } else {
                            pixels[y * bitWidth + x] = lightColor
                        }
                    }
                }
            }
        } else {
            // With no logo, every module is just dark or light.
            for (y in 0 until bitHeight) {
                for (x in 0 until bitWidth) {
                    if (bitMatrix[x, y]) {
                        pixels[y * bitWidth + x] = darkColor
                    } else {
                        pixels[y * bitWidth + x] = lightColor
                    }
                }
            }
        }
        var bitmap = Bitmap.createBitmap(
                bitWidth, bitHeight,
                Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitWidth, 0, 0, bitWidth, bitHeight)

        // Drawing the module pixels over the background on a second bitmap lets the background
        // show through the transparent light colour, which is the default.
        val targetBitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888)
        val targetCanvas = Canvas(targetBitmap)
        background.setBounds(0, 0, bitWidth, bitHeight)
        background.draw(targetCanvas)
        targetCanvas.drawBitmap(bitmap, 0f, 0f, null)
        bitmap = targetBitmap
        bitmap
    } catch (e: Throwable) {
        // Any failure while encoding, scaling or creating bitmaps gives null instead of an
        // exception.
        null
    }
}

// 获取生成二维码的bitmap
@IgnoreException
fun renderQRCode(str: String?, wDip: Float, hDip: Float, margin: Int = 1): Bitmap? {
    // 利用得到的参数生成二维码矩阵
    val width = ExtensionsUtils.dp2pxDefaultContext(wDip)
    val height = ExtensionsUtils.dp2pxDefaultContext(hDip)
    // 生成二维码
    val hints: MutableMap<EncodeHintType, Any> = Hashtable()
    hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
    hints[EncodeHintType.MARGIN] = margin
    val bitMatrix = MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints)
    // 根据生成的二维码矩阵组成二维码像素颜色数组
    val pixels = IntArray(bitMatrix.width * bitMatrix.height)
    val bitWith = bitMatrix.width
    // Index i maps to row i / width and column i % width, which is the row-major order setPixels
    // expects.
    for (i in pixels.indices) {
        val row = i / bitWith
        val col = i % bitWith
        if (bitMatrix[col, row]) {
            // Unset modules stay 0, which is fully transparent, so only dark modules are painted.
            pixels[i] = Color.BLACK
        }
    }
    // 组成二维码bitmap返回
    val bitmap = Bitmap.createBitmap(bitWith, bitMatrix.height, Bitmap.Config.ARGB_4444)
    bitmap.setPixels(pixels, 0, bitWith, 0, 0, bitWith, bitMatrix.height)
    return bitmap
}
