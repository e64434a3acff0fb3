/*
 * Adapts an Android Dialog to DialogOperations. The suspend methods call the dialog directly and
 * never actually suspend.
 */
package com.zx.common.dialog

import android.app.Dialog

/**
 * 将普通 Dialog 包装为实现 [DialogOperations] 接口。
 */
class DialogWrapper(val dialog: Dialog) : DialogOperations {
    override suspend fun show() = dialog.show()
    override suspend fun hide() = dialog.hide()
    override fun dismiss() = dialog.dismiss()
    override fun isShowing(): Boolean = dialog.isShowing
}
