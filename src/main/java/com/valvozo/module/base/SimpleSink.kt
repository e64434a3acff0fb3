/*
 * ToastHost that sends toasts to ToastHelper without needing an activity.
 */
package com.valvozo.module.base

import com.zx.common.utils.ToastHelper

object SimpleSink : ToastHost {
    override fun showToast(text: CharSequence?, duration: Int, gravity: Int) {
        ToastHelper.showToast(text, duration, gravity)
    }
}
