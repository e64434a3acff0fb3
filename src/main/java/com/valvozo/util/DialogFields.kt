package com.valvozo.util

import android.content.DialogInterface
import android.widget.TextView

/**
 * The fields of a simple dialog (title, message, negative and positive button) that
 * showSimpleDialog's initializer fills, each with the dialog and its view.
 */
class DialogFields(private val views: DialogViews) {
    fun dismiss() = views.dialog.dismiss()

    fun initTitle(init: DialogFields.(TextView) -> Unit) = init(views.tvTitle)
    fun initMessage(init: DialogFields.(TextView) -> Unit) = init(views.tvDesc)
    fun initNegative(init: DialogFields.(TextView) -> Unit) = init(views.tvLeft)
    fun initPositive(init: DialogFields.(TextView) -> Unit) = init(views.tvRight)

    @JvmName("initTitleOfDialog")
    fun initTitle(init: (DialogInterface, TextView) -> Unit) = init(views.dialog, views.tvTitle)
    @JvmName("initMessageOfDialog")
    fun initMessage(init: (DialogInterface, TextView) -> Unit) = init(views.dialog, views.tvDesc)
    @JvmName("initNegativeOfDialog")
    fun initNegative(init: (DialogInterface, TextView) -> Unit) = init(views.dialog, views.tvLeft)
    @JvmName("initPositiveOfDialog")
    fun initPositive(init: (DialogInterface, TextView) -> Unit) = init(views.dialog, views.tvRight)
}
