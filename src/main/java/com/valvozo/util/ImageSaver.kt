/*
 * Saves a Bitmap as a full-quality JPEG in an app-named folder under public DCIM, then can wait
 * for the media scanner to report that exact path. saveJpeg builds the path, toFile does the
 * blocking write, and isScanned hands off to scanWithTimeout. That function turns the scanner
 * callback into a suspending result capped at three seconds.
 */
package com.valvozo.util

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.zx.common.utils.ActivityStackManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 获取图片保存路径
 */
val picturePath: String
    get() {
        val dcimFolder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The result ends in a slash, as in DCIM/<appLabel>/pic/. This getter does not create the
        // folder; toFile does.
        return dcimFolder.absolutePath + "/" + ActivityStackManager.appLabel + "/pic/"
    }

/**
 * 将Bitmap保存为JPEG图片
 *
 * @receiver 图片
 * @param hasScan 保存之后是否检测
 * @return 如果[hasScan]不为真，只要保存成功就返回文件对象，否则 如果检测成功返回文件对象，失败返回null
 */
suspend fun Bitmap.saveJpeg(
    hasScan: Boolean = true,
    nameGenerator: suspend () -> String = { UUID.randomUUID().toString() },
): File? = supervisorScope {

    val dir = picturePath
    val filename = nameGenerator() + ".jpeg"
    val file = File(dir, filename)
    this@saveJpeg.toFile(file)
    if (!hasScan) return@supervisorScope file

    val isScanned = isScanned(file)
    // When hasScan is true, a file that was written but not confirmed in time still returns null,
    // and the file stays on disk.
    if (isScanned) return@supervisorScope file else return@supervisorScope null
}

fun Bitmap.toFile(file: File) {
    // A file with the same name is deleted first, and any missing parent folders are created
    // before writing.
    if (file.exists()) {
        file.delete()
    }
    val dir = file.parentFile
    if (!dir.exists()) {
        dir.mkdirs()
    }
    val fos = BufferedOutputStream(FileOutputStream(file))
    try {
        // 100 is the top of the 0–100 JPEG quality range. The finally block closes the stream even
        // if compress throws.
        compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
    } finally {
        fos.close()
    }
}

suspend fun isScanned(file: File): Boolean {
    return scanWithTimeout(file.absolutePath)
}

/**
 * 通知媒体库扫描文件，3秒内扫描完成返回true，否则返回false
 */
suspend fun scanWithTimeout(
    filepath: String,
): Boolean {

    return withTimeoutOrNull(3_000) {
        suspendCancellableCoroutine { cont ->
            var isDone = false
            // Only a callback whose path equals filepath resumes the coroutine, and isDone blocks
            // a second resume. If no match arrives within 3000 ms, withTimeoutOrNull yields null,
            // which becomes false.
            MediaScannerConnection.scanFile(
                ActivityStackManager.getApplicationContext(), arrayOf(filepath),
                arrayOf("image/jpeg")
            ) { path: String?, _: Uri? ->
                if (!isDone && filepath == path) {
                    cont.resume(true)
                    isDone = true
                }
            }
        }
    } ?: false
}
