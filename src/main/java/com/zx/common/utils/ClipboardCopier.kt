/*
 * Copies text to the system clipboard as a plain-text clip with no label. When showMessage is set,
 * it shows a toast for success or for empty input.
 */
package com.zx.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

internal class ClipboardCopier(
    private val text: String?,
    private val showMessage: Boolean
) : () -> Unit {

    override fun invoke() {
        if (!text.isNullOrEmpty()) {
            val clipboardManager = ActivityStackManager.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text))
            if (showMessage) {
                ToastHelper.showToast("复制成功！")
            }
        } else {
            if (showMessage) {
                ToastHelper.showToast("内容为空，无法复制！")
            }
        }
    }

}
