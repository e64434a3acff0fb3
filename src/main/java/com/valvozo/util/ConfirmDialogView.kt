/*
 * Wraps a dialog whose controls are looked up under a separate parentView rather than the content
 * view, and wires btnCancel to dismiss the dialog as soon as the object is built. Each setter
 * updates the widget or dialog and also records the value in a matching flag.
 */
package com.valvozo.util

import android.app.Dialog
import android.view.View
import androidx.annotation.LayoutRes
import com.valvozo.R
import com.zx.common.dialog.DialogBuilder
import com.zx.common.dialog.DialogHandle
import com.zx.common.dialog.DialogQueue
import com.zx.common.dialog.DialogWrapper

class ConfirmDialogView internal constructor(
    private val parentView: View,
    override val view: View,
    dialog: Dialog,
    builder: DialogBuilder<DialogWrapper>,
    dialogManager: DialogQueue,
    id: DialogHandle,
) : DialogHolder(view, dialog, builder, dialogManager, id) {
    private var cancelButtonVisible = true
    private var cancelOnTouchOutside = true

    init {
        findView<View>(R.id.btnCancel).setOnClickListener { v: View -> dismiss() }
    }

    /**
     * Every findView call, including the one in init, searches parentView. The init call therefore
     * needs R.id.btnCancel to exist under parentView.
     */
    override fun <T : View?> findView(id: Int): T {
        return parentView.findViewById(id)
    }

    fun setCancelButtonVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
        findView<View>(R.id.btnCancel).visibility = if (visible) View.VISIBLE else View.GONE
        cancelButtonVisible = visible
    }

    fun setCanceledOnTouchOutside(value: Boolean) {
        dialog.setCanceledOnTouchOutside(value)
        cancelOnTouchOutside = value
    }

    /**
     * Passes the layout, the context of view and this holder's dialogManager to showCustomDialog,
     * together with an initializer that runs suspended with this class as receiver.
     */
    fun show(@LayoutRes layoutRes: Int, initializer: suspend ConfirmDialogView.() -> Unit,) {
        showCustomDialog(layoutRes, view.context, dialogManager, initializer)
    }
}
