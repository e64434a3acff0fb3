/*
 * Shared click listener that closes the current page by calling popSafely on the clicked view.
 */
package com.valvozo.module.common.web

import android.view.View
import com.valvozo.util.popSafely

internal class CloseClickListener : View.OnClickListener {
    companion object {
        val closeListener: CloseClickListener = CloseClickListener()
    }

    override fun onClick(view: View) {
        view.popSafely()
    }
}
