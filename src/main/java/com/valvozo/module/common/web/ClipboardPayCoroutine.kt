/*
 * Backs the bridge's pay call, with orderInfo as the text and type as the platform; for platform
 * "wx" the text is posted on AppEventHub channel "valvozo_invoke_pay_by_wx", and any other
 * platform does nothing.
 */
package com.valvozo.module.common.web

import com.valvozo.LoginManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.AppEventHub
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

private class ClipboardPayCoroutine(
    private val clipText: String,
    private val platform: String
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Without given text, the clipboard content is used instead
        val input = if (clipText.isEmpty() && LoginManager.wasServerModeChanged()) {
            // Reached only when orderInfo is empty and wasServerModeChanged() returns true.
            ExtensionsUtils.getClipBoard()
        } else {
            clipText
        }

        // Null or empty input posts nothing.
        if (input.isNullOrEmpty()) return

        // Lowercasing and trimming let " WX " match "wx".
        when (platform.lowercase(Locale.getDefault()).trim()) {
            "wx" -> input.let {
                AppEventHub.get()
                    .with("valvozo_invoke_pay_by_wx", String::class.java)
                    .post(it)
            }
        }
    }
}

/** The bridge's `pay(type, orderInfo)`. */
internal suspend fun CoroutineScope.startPay(type: String, orderInfo: String) =
    ClipboardPayCoroutine(orderInfo, type).invoke(this)
