/*
 * Converts a product link into a JD page and opens it through the Kepler web-view service.
 * jumpToJdApp checks login and the link, then asks the backend through getJDGoodsUrl2 for a
 * converted URL and passes a non-empty result to openJdWebView. Failure paths show a toast and
 * call hideLoadingOnTop to clear the loading indicator, but the success path does not hide it
 * here.
 */
package com.valvozo.bridge.jd

import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.valvozo.common.ApiInterface
import com.valvozo.common.requestApi
import com.valvozo.util.hideLoadingOnTop
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ToastHelper

object JdShopHelper {

    fun jumpToJdApp(url: String?) {
        if (!ApiInterface.requireLogin()) return

        if (url.isNullOrEmpty()) {
            ToastHelper.showToast("商品已失效")
            hideLoadingOnTop()
            return
        }

        // The request runs asynchronously, so jumpToJdApp returns before either callback fires.
        requestApi { getJDGoodsUrl2(url) }
            .onSuccess {
                // Both the success flag and a non-empty result are required, so a successful
                // response with an empty URL still takes the failure branch.
                if (isSuccess && !result.isNullOrEmpty()) {
                    openJdWebView(result!!)
                } else {
                    ToastHelper.showToast("无效商品地址 " + result)
                    hideLoadingOnTop()
                }
            }
            .onError {
                ToastHelper.showToast("无效商品")
                hideLoadingOnTop()
            }
            .execute(onTerminate = {})
    }

    private fun openJdWebView(url: String) {
        // The application context is used rather than an activity, and OpenAppCallback receives
        // the outcome.
        KeplerApiManager.getWebViewService().openAppWebViewPage(
            ActivityStackManager.getApplicationContext(),
            url,
            KeplerAttachParameter(),
            OpenAppCallback
        )
    }

    private object OpenAppCallback : OpenAppAction {
        override fun onStatus(code: Int, msg: String?) {
            // Only these four codes show a toast and hide loading; any other code does nothing
            // here.
            when (code) {
                2 -> {
                    ToastHelper.showToast("呼起协议异常")
                    hideLoadingOnTop()
                }
                3 -> {
                    ToastHelper.showToast("请安装京东App")
                    hideLoadingOnTop()
                }
                4 -> {
                    ToastHelper.showToast("地址不在白名单中 $msg")
                    hideLoadingOnTop()
                }
                -1100 -> {
                    ToastHelper.showToast("网路异常")
                    hideLoadingOnTop()
                }
            }
        }
    }
}
