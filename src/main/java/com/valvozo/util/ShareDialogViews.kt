/*
 * Holds a share dialog's view and dialog, and looks up each title and button TextView by id only
 * on first access, so every lookup runs once and only after the view exists.
 */
package com.valvozo.util

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.valvozo.R

/**
 * 分享对话框视图引用持有者
 *
 * 视图通过懒加载查找
 */
class ShareDialogViews(
    val view: View,
    val dialog: DialogInterface
) {
    val tvTitle: TextView by lazy { view.findViewById<TextView>(R.id.valvozo_dialog_share_title) }
    val btnLeft: TextView by lazy { view.findViewById<TextView>(R.id.valvozo_dialog_share_wx) }
    val btnMoments: TextView by lazy { view.findViewById<TextView>(R.id.valvozo_dialog_share_pyq) }
    val btnRight: TextView by lazy { view.findViewById<TextView>(R.id.valvozo_dialog_share_save) }
    val btnCancel: TextView by lazy { view.findViewById<TextView>(R.id.valvozo_dialog_share_cancel) }
}
