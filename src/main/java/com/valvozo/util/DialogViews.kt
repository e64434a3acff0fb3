/*
 * Gives typed access to the left, right, title and description TextViews of a dialog's layout,
 * looking each up by id on first access and reusing the result afterwards.
 */
package com.valvozo.util

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.valvozo.R

/**
 * 提示框
 */
class DialogViews(view: View, val dialog: Dialog) {

    private val leftView by lazy { view.findViewById<TextView>(R.id.tvLeft) }
    private val rightView by lazy { view.findViewById<TextView>(R.id.tvRight) }
    private val titleView by lazy { view.findViewById<TextView>(R.id.tvTitle) }
    private val descView by lazy { view.findViewById<TextView>(R.id.tvDesc) }

    val tvLeft: TextView
        get() = leftView
    val tvRight: TextView
        get() = rightView
    val tvDesc: TextView
        get() = descView
    val tvTitle: TextView
        get() = titleView

}
