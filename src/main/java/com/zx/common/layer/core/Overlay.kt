/*
 * Show and hide contract, where noOp is an instance whose calls do nothing.
 */
package com.zx.common.layer.core

interface Overlay {
    fun hide()
    fun show()
    companion object{
        val noOp: Overlay = object : Overlay {
            override fun hide() {}
            override fun show() {}
        }
    }
}
