package com.valvozo.module.base

import android.view.Gravity
import android.widget.Toast

interface ToastHost {
    /**
     * Defaults show a short toast centred on screen; implementations decide how it is displayed.
     */
    fun toast(sequence: CharSequence, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.CENTER)
}
