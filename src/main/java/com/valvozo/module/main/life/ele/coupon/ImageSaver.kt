/*
 * Saves a JPEG snapshot of a view while a loading indicator is shown. It requests layout, then
 * polls in a background coroutine until the view is laid out. Next it captures a bitmap and passes
 * saveJpeg a lambda returning the MD5 of the URL. Finally it toasts the outcome and hides loading.
 */
package com.valvozo.module.main.life.ele.coupon

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.valvozo.util.hideLoading
import com.valvozo.util.saveJpeg
import com.valvozo.util.showLoading
import com.zx.common.base.FragmentBase
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.ViewSnapshot
import com.zx.common.utils.launchBackground
import com.zx.common.utils.showToast
import kotlinx.coroutines.delay

object ImageSaver {

    @JvmStatic
    fun saveImage(fragment: FragmentBase, view: View, url: String) {
        fragment.showLoading()
        view.requestLayout()
        fragment.launchBackground {
            // the view must be laid out before it can be captured
            while (!ViewCompat.isLaidOut(view)) {
                delay(200)
            }
            val bitmap = ViewSnapshot.captureView(view)
            // A null bitmap skips saving and is reported as failure.
            val file = bitmap?.let { it.saveJpeg(hasScan = false) { Md5Utils.encode(url) } }
            if (file == null) {
                showToast("保存图片失败，请检查外存储权限是否开启")
            } else {
                showToast("图片已保存到图库")
            }
            fragment.hideLoading()
        }
    }
}
