/*
 * Opens a Pinduoduo product. openPddShop checks login, the link and whether the Pinduoduo app is
 * installed, then asks the backend through getPDDGoodsUrl2 for a converted URL. A non-empty URL
 * goes to jumpToPddApp, which routes it to the in-app web view through ARouter.
 */
package com.valvozo.bridge.pdd

import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.common.ApiInterface
import com.valvozo.common.requestApi
import com.valvozo.util.hideLoadingOnTop
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.PackageUtils
import com.zx.common.utils.ToastHelper

object PddShopHelper {

    fun openPddShop(url: String?) {
        if (!ApiInterface.requireLogin()) {
            hideLoadingOnTop()
            return
        }

        if (url.isNullOrEmpty()) {
            ToastHelper.showToast("商品已失效")
            hideLoadingOnTop()
            return
        }

        // This check runs before the request, so no network call is made when the package is
        // absent.
        if (!PackageUtils.isInstalled(PackageUtils.getPinduoduoPackage())) {
            PackageUtils.launchApp(PackageUtils.getPinduoduoPackage())
            ToastHelper.showToast("请先安装拼多多App", Toast.LENGTH_LONG)
            return
        }

        // The outcome arrives asynchronously through onSuccess or onError.
        requestApi { getPDDGoodsUrl2(url) }
            .onSuccess {
                // An empty result is treated like a failed response, and the toast shows the raw
                // value.
                if (isSuccess && !result.isNullOrEmpty()) {
                    jumpToPddApp(result!!)
                } else {
                    ToastHelper.showToast("无效地址 "+ result)
                    hideLoadingOnTop()
                }
            }
            .onError {
                printStackTrace()
                ToastHelper.showToast("商品暂时无法购买")
                hideLoadingOnTop()
            }
            .execute(onTerminate = {})
    }

    // Exceptions thrown here are swallowed by IgnoreAspect
    @IgnoreException
    fun jumpToPddApp(url: String) {
        // navigation() resolves this path in the ARouter routing table and passes title and url as
        // string extras.
        ARouter.getInstance().build("/valvozo/activity/webview")
            .withString("title", "拼多多")
            .withString("url", url)
            .navigation()
    }

}
