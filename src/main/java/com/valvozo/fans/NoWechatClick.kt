/*
 * Shared stateless listener that toasts that the user gave no WeChat ID.
 */
package com.valvozo.fans

import android.view.View
import com.zx.common.utils.ToastHelper

internal object NoWechatClick : View.OnClickListener {
    override fun onClick(v: View) {
        ToastHelper.showToast("用户未填写微信号")
    }
}
