/*
 * Draws a View into an RGB_565 bitmap and writes it as a JPEG at a path the caller supplies. It
 * then asks the media scanner to index the file and shows a toast with the result. saveViewAsImage
 * saves through saveBitmapToFile and then recycles the bitmap. screenshotDir picks a Screenshots
 * folder under DCIM and falls back to Pictures.
 */
package com.valvozo.util

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.core.view.drawToBitmap
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.showToast
import java.io.File
import java.io.FileOutputStream

/**
 * 保存view为图片
 */
fun saveViewAsImage(view: View, quality: Int, savePath: String): Boolean {
    // 获取view的Bitmap
    val bitmap: Bitmap = view.drawToBitmap(Bitmap.Config.RGB_565)
    val isSaved = saveBitmapToFile(bitmap, quality, savePath)
    // The bitmap is recycled whether or not the save succeeded.
    ExtensionsUtils.recycleBmp(bitmap)
    return isSaved
}

/**
 * 保存Bitmap为jpeg图片
 *
 * @param bitmap 位图
 * @param quality 质量
 * @param savePath 保存路径
 * @return 是否成功
 */
fun saveBitmapToFile(bitmap: Bitmap?, quality: Int, savePath: String): Boolean {
    if (!ExtensionsUtils.isNull(bitmap)) {
        // isNull gives no smart cast, so the non-null assertion is needed.
        bitmap!!
        if (!bitmap.isRecycled) {
            var fos: FileOutputStream? = null
            var isSuccessful: Boolean
            try {
                val file = File(savePath)
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                fos = FileOutputStream(file)
                // check turns a false result from compress into an IllegalStateException, and the
                // catch below maps it to false, just like an IO error.
                check(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos))
                // 最后通知图库更新
                MediaScannerConnection.scanFile(
                    ActivityStackManager.getApplicationContext(),
                    arrayOf(savePath),
                    null,
                    null
                )
                // Success is set once the scan is requested. Unlike scanWithTimeout, the scan
                // itself is not awaited.
                isSuccessful = true
            } catch (e: Exception) {
                isSuccessful = false
            } finally {
                try {
                    // Errors from close are swallowed, so they cannot change the result already
                    // decided.
                    fos?.close()
                } catch (_: Exception) {
                }
            }

            if (isSuccessful) {
                showToast("图片已成功保存到$savePath", Toast.LENGTH_LONG)
            } else {
                // Every failure shows this storage-permission message, whatever the actual cause
                // was.
                showToast("保存失败，请先授予APP存储权限")
            }
            return isSuccessful

        }
    }
    // This is reached with no toast when the bitmap is null or already recycled.
    return false
}

/**
 * 获取截图目录
 *
 * @return 返回目录，必定存在
 */
val screenshotDir: String
    get() {
        val dcimFolder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        var filePath = dcimFolder.absolutePath + "/Screenshots"
        val screenshotsFolder = File(filePath)
        // Pictures/Screenshots is used only when DCIM/Screenshots is missing, and only that
        // fallback folder is created.
        if (!screenshotsFolder.exists()) {
            //如果DCIM/Screenshots不存在切换目录到pictures目录
            val picturesFolder =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            filePath = picturesFolder.absolutePath + "/Screenshots"
            val screenshotsPicFolder = File(filePath)
            if (!screenshotsPicFolder.exists()) {
                //如果pictures目录下的Screenshots不存在，创建
                screenshotsPicFolder.mkdirs()
            }
        }
        return filePath
    }
