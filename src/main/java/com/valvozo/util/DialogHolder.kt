/*
 * Base holder for a dialog built from a layout. It keeps the root view, the dialog, its builder,
 * queue and handle, looks up controls under view, and closes through the held dialog. Subclasses
 * may override view and findView.
 */
package com.valvozo.util

import android.app.Dialog
import android.view.View
import com.zx.common.dialog.DialogBuilder
import com.zx.common.dialog.DialogHandle
import com.zx.common.dialog.DialogQueue
import com.zx.common.dialog.DialogWrapper

/**
 * 传入Layout之后，对layout的控件进行包装的base类
 */
open class DialogHolder internal constructor(
    open val view: View,
    val dialog: Dialog,
    val builder: DialogBuilder<DialogWrapper>,
    val dialogManager: DialogQueue,
    val id: DialogHandle,
) {
    open fun <T : View?> findView(id: Int): T {
        return view.findViewById(id)
    }

    fun dismiss() {
        dialog.dismiss()
    }

}
