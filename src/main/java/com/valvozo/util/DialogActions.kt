/*
 * Connects the title and buttons of a ShareDialogViews to suspend listeners, each given the dialog
 * and the TextView involved, and runs supervised blocks whose result it keeps as a Deferred. The
 * setters register listeners through setClickListener with the stored scope, while notifyTitle and
 * notifyRight run the listener at once in the caller's coroutine.
 */
package com.valvozo.util

import android.content.DialogInterface
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

/**
 * 提示框的按钮处理
 */
class DialogActions<T>(
        private val dialog: ShareDialogViews,
        private val scope: CoroutineScope
) {

    /**
     * Null until launchSupervised first returns; each later call replaces it.
     */
    private var pendingDeferred: Deferred<T>? = null

    val deferred: Deferred<T>?
        get() = pendingDeferred

    suspend fun launchSupervised(block: suspend () -> T) {
        // supervisorScope waits for the async child, so the stored Deferred is already complete;
        // if block throws, the Deferred is stored completed exceptionally instead of the exception
        // reaching the caller.
        pendingDeferred = supervisorScope {
            async {
                block()
            }
        }
    }

    suspend fun notifyTitle(listener: suspend (dialog: DialogInterface, view: TextView) -> Unit) {
        listener(dialog.dialog, dialog.tvTitle)
    }

    suspend fun notifyRight(listener: suspend (dialog: DialogInterface, view: TextView) -> Unit) {
        listener(dialog.dialog, dialog.btnRight)
    }

    /**
     * Unlike the other setters, this listener takes the DialogInterface as its receiver, and the
     * dialog is passed in that position.
     */
    fun setLeftClickListener(listener: suspend DialogInterface.(view: TextView) -> Unit) {
        dialog.btnLeft.setClickListener(scope) {
            listener(dialog.dialog, dialog.btnLeft)
        }
    }

    fun setCenterClickListener(listener: suspend (dialog: DialogInterface, view: TextView) -> Unit) {
        dialog.btnMoments.setClickListener(scope) {
            listener(dialog.dialog, dialog.btnMoments)
        }
    }

    fun setRightClickListener(listener: suspend (dialog: DialogInterface, view: TextView) -> Unit) {
        dialog.btnRight.setClickListener(scope) {
            listener(dialog.dialog, dialog.btnRight)
        }
    }

    fun setNeutralClickListener(listener: suspend (dialog: DialogInterface, view: TextView) -> Unit) {
        dialog.btnCancel.setClickListener(scope) {
            listener(dialog.dialog, dialog.btnCancel)
        }
    }

}
