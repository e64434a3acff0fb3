/*
 * Lets queue code show, hide, dismiss and query any kind of dialog.
 */
package com.zx.common.dialog

/**
 * 弹窗操作接口（抽象任意类型）
 */
interface DialogOperations {
    suspend fun show()
    suspend fun hide()
    fun dismiss()
    fun isShowing(): Boolean
}
