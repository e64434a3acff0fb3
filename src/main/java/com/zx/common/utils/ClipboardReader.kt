/*
 * Reads text from the primary clipboard clip through the application context.
 */
package com.zx.common.utils

import android.content.ClipboardManager
import androidx.core.content.ContextCompat

internal class ClipboardReader {

    // Returns the first clip item that has text; an empty clip yields "".
    fun read(): String? {
        val clipboardManager = ContextCompat.getSystemService(
            ActivityStackManager.getApplicationContext(),
            ClipboardManager::class.java
        ) ?: return null
        val clipData = clipboardManager.primaryClip ?: return null
        val count = clipData.itemCount
        var text: CharSequence? = ""
        for (i in 0 until count) {
            val item = clipData.getItemAt(i)
            // Each item overwrites text, so if no item has text the result is null rather than the
            // empty starting value.
            text = item?.text
            if (text != null) {
                break
            }
        }
        return text?.toString()
    }
}
