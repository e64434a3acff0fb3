/*
 * Click listener that copies the bound fan's WeChat ID to the clipboard, then shows a toast saying
 * it was copied.
 */
package com.valvozo.fans

import android.view.View
import com.valvozo.model.FansDto
import com.welmetro.recycler.ItemModel
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.ExtensionsUtils

internal class CopyWechatClick(private val item: ItemModel<FansDto>) : View.OnClickListener {
    override fun onClick(v: View) {
        ExtensionsUtils.setClipBoard(item.data.wechat, false)
        ToastHelper.showToast("微信号已复制到剪切板")
    }
}
