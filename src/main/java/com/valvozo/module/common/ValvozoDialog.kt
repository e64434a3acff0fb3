package com.valvozo.module.common

import android.content.Context
import android.view.View
import com.valvozo.util.hideLoadingOnTop
import com.zx.common.R
import com.zx.common.dialog.CommonDialog

class ValvozoDialog protected constructor(context: Context, view: View, themeId: Int) :
    CommonDialog(context, view, themeId) {

    override fun show() {
        super.show()
        // Hides any loading indicator still on top once the dialog is shown.
        hideLoadingOnTop()
    }

    companion object {
        private var transparentStyle: Int = R.style.CommonTransparentDialog
        private var bottomStyle: Int = R.style.CommonBottomDialog

        fun getTransparentThemeId(): Int {
            return transparentStyle
        }

        fun getBottomStyle(): Int {
            return bottomStyle
        }

        /**
         * Returns a plain CommonDialog, not a ValvozoDialog, so showing it does not hide loading.
         */
        fun createDialog(context: Context, view: View, themeId: Int): CommonDialog {
            return CommonDialog(context, view, themeId)
        }

        /** The form most callers reach this factory in: `ValvozoDialog.factory2.create(…)`. */
        val factory2 get() = this

        fun defaultTheme() = transparentStyle

        /** A ValvozoDialog, which hides the top loading when shown. */
        fun create(context: Context, view: View, themeId: Int): CommonDialog = ValvozoDialog(context, view, themeId)
    }
}
