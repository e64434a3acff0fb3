/*
 * Wraps a supplied view in an AlertDialog that starts with outside-touch cancel turned off, and
 * turns it into a full-width bottom sheet when the bottom theme is passed. Each setter returns the
 * dialog so calls can be chained, and showForDuration shows it with an optional timed
 * auto-dismiss.
 */
package com.zx.common.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.zx.common.R
import com.zx.common.utils.ExtensionsUtils

open class CommonDialog(context: Context, view: View, themeResId: Int) :
    AlertDialog(context, themeResId) {

    init {
        setView(view)
        setCanceledOnTouchOutside(false)
        // Only the companion's bottom theme id triggers this setup, and any other theme, including
        // the transparent default, leaves the window as the theme sets it.
        if (themeResId == bottomThemeId) {
            // Clearing the decor padding lets the MATCH_PARENT width below reach the screen edges.
            window!!.decorView.setPadding(0, 0, 0, 0)
            window!!.setGravity(Gravity.BOTTOM)
            // The attributes are changed and then assigned back, because the window applies new
            // layout params only on assignment.
            window!!.attributes = window!!.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window!!.setWindowAnimations(R.style.CommonBottomDialogAnim)
        }
    }

    /**
     * 显示并在 [duration] (ms) 后自动关闭
     */
    fun showForDuration(duration: Long): CommonDialog {
        super.show()
        // A zero or negative duration shows the dialog with no auto-dismiss, so 0 keeps it open
        // until it is closed elsewhere.
        if (duration > 0) {
            ExtensionsUtils.postDelayed(this, duration) {
                // The isShowing check skips dismiss when the dialog was already closed before the
                // delay ran out.
                if (this.isShowing) dismiss()
            }
        }
        return this
    }

    // ----------- View 事件 ----------- //
    fun setViewClickListener(view: View?, listener: () -> Unit = EmptyAction): CommonDialog {
        // A null view is ignored. Otherwise each click runs the listener before dismissing, so the
        // listener runs while the dialog is still open.
        view?.setOnClickListener {
            listener()
            dismiss()
        }
        return this
    }

    fun setDismissCallback(listener: () -> Unit): CommonDialog {
        // Each call wraps the lambda in a new listener, which replaces any dismiss listener set
        // earlier.
        super.setOnDismissListener(DismissListener(listener))
        return this
    }

    // ---------- 阻断控制 ---------- //
    fun enableOutsideTouchCancel(): CommonDialog {
        setCanceledOnTouchOutside(true)
        return this
    }

    fun disableCancelKeys(): CommonDialog {
        setCanceledOnTouchOutside(false)
        // BackKeyListener consumes only the back key, so back no longer cancels the dialog while
        // other keys still pass through.
        setOnKeyListener(BackKeyListener)
        return this
    }

    // ---------- Factory ---------- //
    companion object Factory {
        private var transparentThemeId: Int = R.style.CommonTransparentDialog
        private var bottomThemeId: Int = R.style.CommonBottomDialog

        fun getDefaultThemeId(): Int = transparentThemeId
        fun create(context: Context, view: View, themeResId: Int): CommonDialog =
            CommonDialog(context, view, themeResId)
    }

    // ---------- 私有监听类 ---------- //
    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returning true marks the key as handled, and for the back key this covers both the
            // down and the up event.
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private class DismissListener(
        private val listener: () -> Unit
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            listener()
        }
    }
}
