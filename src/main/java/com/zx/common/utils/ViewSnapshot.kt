/*
 * Renders a view off-screen into a Bitmap. captureLayout inflates a layout resource and hands it
 * to captureView, which runs onInflate, lays out a view that has no layout yet, then waits up to
 * timeout for onCheck; the bitmap is drawn only if the check returns true in time, otherwise null
 * is returned.
 */
package com.zx.common.utils

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.drawToBitmap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object ViewSnapshot {
    suspend fun captureLayout(
        @LayoutRes layoutRes: Int,
        timeout: Long = 10_000,
        config: Bitmap.Config = Bitmap.Config.ARGB_8888,
        onInflate: suspend (View) -> Unit = {},
        onCheck: suspend (View) -> Boolean = { true }
    ): Bitmap? = withContext(CoroutineUtils.getBackgroundContext()) {
        // Inflating against the content container without attaching gives the root real layout
        // params, so MATCH_PARENT is honoured below; with no top activity the layout is inflated
        // without a parent.
        val rootView = ActivityStackManager.getTopActivity()
            ?.findViewById<ViewGroup>(android.R.id.content)
            ?.let { vg ->
                LayoutInflater.from(vg.context).inflate(layoutRes, vg, false)
            }
            ?: LayoutInflater.from(ActivityStackManager.getApplicationContext()).inflate(layoutRes, null)

        return@withContext captureView(rootView, timeout, config, onInflate, onCheck)
    }

    suspend fun captureView(
        view: View,
        timeout: Long = 10_000,
        config: Bitmap.Config = Bitmap.Config.RGB_565,
        onInflate: suspend (View) -> Unit = {},
        onCheck: suspend (View) -> Boolean = { true }
    ): Bitmap? = withContext(CoroutineUtils.getBackgroundContext()) {
        withContext(CoroutineUtils.getMainContext()) {
            onInflate(view)
        }

        // MATCH_PARENT is measured exactly at screen size; any other value, including absent
        // params, is UNSPECIFIED, so the view takes its content size.
        val widthSpec = if (view.layoutParams?.width == ViewGroup.LayoutParams.MATCH_PARENT)
            View.MeasureSpec.makeMeasureSpec(ExtensionsUtils.getScreenWidth(), View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.UNSPECIFIED
        val heightSpec = if (view.layoutParams?.height == ViewGroup.LayoutParams.MATCH_PARENT)
            View.MeasureSpec.makeMeasureSpec(ExtensionsUtils.getScreenHeight(), View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.UNSPECIFIED

        // A view that is already laid out keeps its current bounds and is not measured again here.
        val alreadyLaidOut = ViewCompat.isLaidOut(view)
        if (!alreadyLaidOut) {
            view.measure(widthSpec, heightSpec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }

        // A timeout makes this null, which counts as a failed check, the same as onCheck returning
        // false.
        val ok = withTimeoutOrNull(timeout) {
            withContext(CoroutineUtils.getMainContext()) {
                onCheck(view)
            }
        } ?: false

        // Lay the view out again so that changes made during the check are drawn.
        if (!alreadyLaidOut) {
            view.measure(widthSpec, heightSpec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }

        if (!ok) {
            return@withContext null
        }

        withContext(CoroutineUtils.getMainContext()) {
            view.drawToBitmap(config)
        }
    }
}
