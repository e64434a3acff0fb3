package com.zx.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import androidx.collection.ArrayMap
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Small helpers for sizes, the clipboard, local broadcasts (events of [AppEventHub]), number
 * formatting and delayed work.
 */
object ExtensionsUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val app: Context get() = ActivityStackManager.getApplicationContext()

    @JvmStatic
    fun <K, V> arrayMapOf(): ArrayMap<K, V> = ArrayMap()

    @JvmStatic
    fun isNull(any: Any?): Boolean = any == null

    @JvmStatic
    fun nonNull(any: Any?): Boolean = any != null

    /** dp to px with the top activity's metrics (the application's when there is none). */
    @JvmStatic
    fun dp2pxDefaultContext(dp: Float): Int = dp2px(ActivityStackManager.getTopContext(), dp)

    /** dp to px with the application's metrics. */
    @JvmStatic
    fun dp2pxApp(dp: Int): Int = dp2px(app, dp.toFloat())

    @JvmStatic
    fun sp2px(sp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, app.resources.displayMetrics) + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = app.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = app.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val id = app.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) app.resources.getDimensionPixelSize(id) else 0
    }

    /** [value] (a number or its text) with at most [digits] decimals, "0" when it is no number. */
    @JvmStatic
    fun formatTo(value: Any?, digits: Int): String {
        val number = value?.toString()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return number.setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    /** Runs [action] on the main thread after [delayMillis]; [owner] is the token of the post. */
    @JvmStatic
    fun postDelayed(owner: Any?, delayMillis: Long, action: () -> Unit) {
        mainHandler.postAtTime(Runnable(action), owner, android.os.SystemClock.uptimeMillis() + delayMillis)
    }

    @JvmStatic
    @JvmOverloads
    fun setClipBoard(text: String?, showMessage: Boolean = true) = ClipboardCopier(text, showMessage).invoke()

    /** Copies [text] off the calling thread, with the usual message. */
    @JvmStatic
    fun setClipBoardAsyncImpl(text: String?) {
        launchInBackground { ClipboardCopier(text, true).invoke() }
    }

    @JvmStatic
    fun getClipBoard(): String? = ClipboardReader().read()

    @JvmStatic
    fun clearClipBoard() {
        val manager = app.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, ""))
    }

    /** Posts the local broadcast [action]; [sender] is who sends it. */
    @JvmStatic
    fun sendLocalBroadcast(sender: Any?, action: String) {
        AppEventHub.get().with(action, Any::class.java).post(sender ?: action)
    }

    /** Calls [listener] on every local broadcast [action], for the life of the app. */
    @JvmStatic
    fun registerLocalBroadcast(action: String, listener: () -> Unit) {
        runOnMainThread { AppEventHub.get().with(action, Any::class.java).observeForever(RunnableObserver(listener)) }
    }

    /** Drops the event [action] with its last value and observers. */
    @JvmStatic
    fun clearBroadcast(action: String) = AppEventHub.get().clear(action)

    /** [text] with each [key] in it coloured [color]. */
    @JvmStatic
    fun changeKeyTextColor(color: Int, text: CharSequence, key: String): CharSequence =
        spanKeys(text, key) { ForegroundColorSpan(color) }

    /** [text] with each [key] in it coloured [color] and calling [action] when tapped. */
    @JvmStatic
    fun setKeyClickListener(color: Int, text: CharSequence, key: String, action: () -> Unit): CharSequence =
        spanKeys(text, key) { ClickableTextSpan(action, color) }

    @JvmStatic
    fun recycleBmp(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    @JvmStatic
    fun getDownloadDir(): File =
        (app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(app.filesDir, "download")).apply { mkdirs() }

    private fun dp2px(context: Context, dp: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics) + 0.5f).toInt()

    private fun spanKeys(text: CharSequence, key: String, span: () -> Any): CharSequence {
        val result = SpannableString(text)
        if (key.isEmpty()) return result
        var start = text.indexOf(key)
        while (start >= 0) {
            result.setSpan(span(), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(key, start + key.length)
        }
        return result
    }
}
