/*
 * Downloads a URL into the download directory as a file named after the URL's MD5 with an .apk
 * suffix, and reports progress, completion and cancellation to a per-URL listener on the main
 * thread. Callers go through the companion's download and cancel, which act on one shared
 * instance. startDownload keys the listener, an in-flight flag and a SharedPreferences completion
 * flag by that MD5. The OkHttp callback thread then drives notifyProgress, notifyFinished and
 * notifyCancelled. Both maps are synchronized because caller threads and OkHttp worker threads
 * both touch them.
 */
package com.valvozo.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Md5Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadManager {
    /**
     * 维护整个文件下载的 OkHttpClient 对象
     */
    private val clientLazy: Lazy<OkHttpClient> = lazy { buildClient() }

    private var connectTimeoutSeconds = 30;

    private var writeTimeoutSeconds = 30;

    private var readTimeoutSeconds = 30;

    private val mainHandlerLazy: Lazy<Handler?> = lazy { Handler(Looper.getMainLooper()) }

    /**
     * Keyed by the URL's MD5, so there is at most one listener per URL, and a later registration
     * replaces an earlier one.
     */
    private var downloadListeners: MutableMap<String, DownloadListener2> =
        Collections.synchronizedMap(LinkedHashMap<String, DownloadListener2>())

    /**
     * True while a request for that key is in flight; notifyCancelled and notifyFinished set it
     * back to false.
     */
    private var downloadingFlags: MutableMap<String, Boolean> =
        Collections.synchronizedMap(LinkedHashMap<String, Boolean>())

    private val mainHandler: Handler? get() = mainHandlerLazy.value

    private val client: OkHttpClient get() = clientLazy.value

    /**
     * 创建一个 OkHttpClient 对象
     */
    private fun buildClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * 文件是否下載過了
     */
    private fun isDownloadSaved(md5: String): Boolean {
        // A key that was never written reads as false, which means not complete.
        val sharedPreferences =
            ActivityStackManager.getApplication().getSharedPreferences("save_download", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(md5, false)
    }

    /**
     * 保存下載狀態到 sharedPreferences
     */
    private fun saveDownloadFlag(md5: String, flag: Boolean) {
        // commit writes synchronously, so the flag is persisted before the caller goes on to post
        // any callback.
        ActivityStackManager.getApplication()
            .getSharedPreferences("save_download", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(md5, flag)
            .commit()
    }

    /**
     * 下载文件
     *
     * @param url 文件的下载地址
     * @param listener 下载监听
     */
    private fun startDownload(
        url: String,
        listener: DownloadListener2?
    ): Boolean {
        // The same hash names the file, the listener key, the in-flight key and the preference
        // key.
        val md5 = Md5Utils.encode(url)
        // This runs before the busy check, so calling again for a URL that is already downloading
        // swaps in the new listener, and that listener receives the rest of the callbacks.
        if (listener != null) {
            downloadListeners[md5] = listener
        } else {
            downloadListeners.remove(md5)
        }
        // While a request is in flight, this returns false without starting a second one.
        if (downloadingFlags.containsKey(md5) && downloadingFlags[md5]!!) {
            return false
        }
        val fileName = md5 + ".apk"
        val dir = ExtensionsUtils.getDownloadDir()
        val file = File(dir, fileName)
        // 如果目标文件存在：已下载完成则直接回调，否则删除
        if (file.exists()) {
            // The file is reported finished at once only when the preference marks it complete;
            // otherwise the partial file is deleted so the new write starts from empty.
            if (isDownloadSaved(md5)) {
                notifyFinished(md5, file)
                return true
            } else {
                file.delete()
            }
        }
        val request: Request = Request.Builder()
            .url(url)
            .build()
        // This is set before enqueue, so a second call arriving meanwhile sees the download as
        // busy.
        downloadingFlags[md5] = true
        // enqueue runs these callbacks on an OkHttp worker thread, so every listener call below
        // goes through the main handler.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                notifyCancelled(md5)
            }

            override fun onResponse(call: Call, response: Response) {
                // 如果状态码不对，也取消下载
                if (response.code() != 200) {
                    response.close()
                    notifyCancelled(md5)
                    return
                }
                //开始下载
                var `is`: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    val body = response.body()!!
                    `is` = body.byteStream()
                    // contentLength is -1 when the size is unknown; progress is then never
                    // reported.
                    val length = body.contentLength()
                    var current = 0L

                    //文件路径
                    val file = File(dir, fileName)
                    fos = FileOutputStream(file)

                    //每次读取 1024 * 10 个字节
                    val b = ByteArray(1024 * 10)
                    var len: Int = `is`.read(b)
                    while (len != -1) {
                        fos.write(b, 0, len)
                        //下载进度计算
                        current += len.toLong()
                        //回调进度条的进度，在主线程更新
                        if (length > 0) notifyProgress(md5, (current * 1.0f / length * 100).toInt())
                        len = `is`.read(b)
                    }
                    fos.flush()
                    // The flag is set only after the whole stream is written and flushed, so an
                    // interrupted download leaves it false and the next call deletes the file.
                    saveDownloadFlag(md5, true)
                    //回调文件的下载文件，在主线程更新
                    notifyFinished(md5, file)
                } catch (e: Exception) {
                    // Read and write errors and a null body (through the !!) all end as a
                    // cancellation.
                    notifyCancelled(md5)
                } finally {
                    // Wrapped in runCatching so that a close failure on one stream doesn't skip
                    // closing the other.
                    runCatching { `is`?.close() }
                    runCatching { fos?.close() }
                }
            }
        })
        // False here means the download was started asynchronously; true is returned only for an
        // already complete file.
        return false
    }

    /**
     * 移除下载监听，移除后就不会接收到回调了
     *
     * @param url 下载文件的地址
     */
    private fun removeListener(url: String?) {
        // Only the listener is dropped; the request keeps running and its flags are still updated.
        if (url == null) return
        val md5 = Md5Utils.encode(url)
        downloadListeners.remove(md5)
    }

    /**
     * 下载失败的回调
     */
    private fun notifyCancelled(token: String) {
        // Clears both the in-flight and completion flags, so the next call starts over.
        downloadingFlags[token] = false
        saveDownloadFlag(token, false)
        // The listener is looked up again inside the posted runnable, so one removed in between
        // receives nothing.
        if (downloadListeners.containsKey(token)) mainHandler?.post {
            downloadListeners[token]?.onCancelled()
        }
    }

    /**
     * 下载成功的回调
     */
    private fun notifyFinished(token: String, file: File) {
        downloadingFlags[token] = false
        if (downloadListeners[token] != null) {
            saveDownloadFlag(token, false)
            if (downloadListeners.containsKey(token)) mainHandler?.post {
                downloadListeners[token]?.onFinished(file)
            }
        }
    }

    /**
     * 下载进度的回调
     *
     * @param token 根据下载地址生成的 md5
     * @param progress 当前进度
     */
    private fun notifyProgress(token: String, progress: Int) {
        // This is posted once per read of up to 10,240 bytes, so many progress messages can queue
        // on the main thread.
        if (downloadListeners.containsKey(token)) mainHandler?.post {
            downloadListeners[token]?.onProgress(progress)
        }
    }

    /**
     * 下载监听的接口
     */
    interface DownloadListener2 {
        /**
         * 取消下载的时候回调
         */
        fun onCancelled()

        /**
         * 当前下载进度，在主线程回调
         */
        fun onProgress(progress: Int)

        /**
         * 下载完成，在主线程回调
         */
        fun onFinished(file: File)
    }

    /**
     * One instance is created with the class and shared by every call.
     */
    companion object Downloader {
        private var instance = DownloadManager()

        /**
         * 下载文件
         *
         * @param listener 下载回调
         * @param url 文件下载地址
         */
        fun download(
            url: String?,
            listener: DownloadListener2?
        ): Boolean {
            // A null or empty URL returns false with no request and no callback.
            if (url.isNullOrEmpty()) return false
            return instance.startDownload(url, listener)
        }

        /**
         * 取消下载回调
         *
         * @param url 文件下载地址
         */
        fun cancel(url: String?) {
            instance.removeListener(url)
        }
    }
}
