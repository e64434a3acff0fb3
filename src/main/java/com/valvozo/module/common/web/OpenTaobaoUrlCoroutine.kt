/*
 * Handles the bridge's tb url: a null or empty url shows a toast and stops, a url starting with
 * "http" goes to TaobaoAuthHelper.runAuthorized, and anything else goes to openGoodsDetailAsync,
 * each after the loading indicator is shown if a fragment exists.
 */
package com.valvozo.module.common.web

import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.util.showLoading
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ToastHelper
import kotlinx.coroutines.CoroutineScope

private class OpenTaobaoUrlCoroutine(
    private val url: String?,
    private val fragment: FragmentBase?
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val trimmedUrl = url?.takeIf { it.isNotEmpty() }
            ?: run {
                ToastHelper.showToast("无效的淘宝链接")
                return
            }

        if (trimmedUrl.startsWith("http")) {
            fragment?.showLoading()
            TaobaoAuthHelper.runAuthorized(trimmedUrl)
        } else {
            fragment?.showLoading()
            TaobaoAuthHelper.openGoodsDetailAsync(trimmedUrl)
        }
    }
}

/** The bridge's `openPlatformUrl("tb", url)`. */
internal suspend fun CoroutineScope.openTaobaoUrl(fragment: FragmentBase?, url: String?) =
    OpenTaobaoUrlCoroutine(url, fragment).invoke(this)
