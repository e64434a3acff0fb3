/*
 * Gives implementers toast methods that default to a short, centered toast shown through
 * ToastHelper; toast delegates to showToast, and BaseFragment overrides toast to call ToastHelper
 * directly.
 */
package com.valvozo.module.base

import android.view.Gravity
import android.widget.Toast
import com.zx.common.utils.ToastHelper

interface ToastHost {
    fun toast(sequence: CharSequence, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.CENTER) =
        showToast(sequence, duration, gravity)

    fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.CENTER) =
        ToastHelper.showToast(text, duration, gravity)

    /** `ToastHost.showToast(host, text)`: the default form for callers outside an implementer. */
    companion object ToastDefaults {
        fun showToast(host: ToastHost, text: CharSequence?) = host.showToast(text)
    }
}
