/*
 * Suspends the caller until a dialog button is tapped; both handlers dismiss the dialog and share
 * one flag so the continuation resumes only once.
 */
package com.valvozo.share

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.valvozo.LoginManager
import com.valvozo.util.setClickListener
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ToastHelper
import java.io.File
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 等待分享对话框的按钮点击：点了分享返回 true，点了取消返回 false
 */
private suspend fun DialogShareCoroutine(
    cancelButton: View,
    dialog: AlertDialog,
    cancelled: Ref.BooleanRef,
    shareButton: View,
    files: List<File>,
    content: String,
    contextView: View
) = suspendCancellableCoroutine<Boolean?> { continuation ->
    cancelButton.setClickListener {
        dialog.dismiss()
        // Resuming a continuation twice throws, so the flag blocks a second resume if both buttons
        // fire.
        if (!cancelled.element) {
            cancelled.element = true
            continuation.resume(false)
        }
    }
    shareButton.setClickListener {
        dialog.dismiss()
        // Polls every 20 ms so publishing or launching starts only once the dialog stops showing.
        while (dialog.isShowing) {
            delay(20)
        }

        // A single file goes to the publish call; zero or several files open the package named
        // below, or show a toast when it is missing.
        if (files.size == 1) {
            LoginManager.publishImagesWithContent(files.map { it.absolutePath }, content)
        } else {
            val intent =
                ActivityStackManager.getApplicationContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
            if (intent == null) {
                ToastHelper.showToast("请安装微信")
            } else {
                contextView.context.startActivity(intent)
            }
        }

        if (!cancelled.element) {
            cancelled.element = true
            continuation.resume(true)
        }
    }
}
