/*
 * Wraps the Baichuan trade SDK for Taobao login and for opening Taobao pages. ensureLogin checks
 * the shared AlibcLogin instance and shows the login page only when needed, passing the outcome
 * back through AuthCallback. openTaobaoUrl and openGoodsDetail build show and taoke parameters the
 * same way and hand them to AlibcTrade from the top activity. The first reports its result through
 * TradeResultCallback; the second discards it through EmptyTradeCallback.
 */
package com.valvozo.util

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Mock
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 阿里百川SDK工具类
 * 处理淘宝授权、优惠券领取、商品详情页外链
 */
object AlbcUtils {

    /**
     * 判断淘宝是否已授权
     */
    fun isLoggedIn(): Boolean {
        return AlibcLogin.getInstance().isLogin
    }

    /**
     * 调起淘宝官方授权页面
     * @param callback 授权结果回调，参数为是否授权成功
     */
    fun ensureLogin(callback: (Boolean) -> Unit) {
        val alibcLogin = AlibcLogin.getInstance()
        // When already logged in, the callback runs at once and returns, so no login page is shown
        // and AuthCallback is never created.
        if (alibcLogin.isLogin) {
            callback(true)
            return
        }

        alibcLogin.showLogin(AuthCallback(callback))
    }

    /**
     * 打开淘宝外部页面（商品详情、优惠券页面）
     * @param webview 外部传入的WebView用于承载URL
     * @param taobaoUrl 淘宝商品链接
     * @param callback 结果回调
     */
    @IgnoreException
    fun openTaobaoUrl(
        webview: WebView?,
        taobaoUrl: String?,
        valvozoAppkey: String?,
        pid: String?,
        callback: (Boolean) -> Unit = {}
    ) {
        // 设置ShowParams
        val showParams = AlibcShowParams()
        // Asks for the Taobao client to open natively; if that fails, the fail mode set here jumps
        // to H5, while openGoodsDetail uses the download mode instead.
        showParams.openType = com.alibaba.baichuan.android.trade.model.OpenType.Native
        showParams.clientType = "taobao"
        showParams.backUrl = "alisdk://"
        showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5

        // 设置TaokeParams
        val valvozoParams = AlibcTaokeParams("", "", "")
        valvozoParams.pid = pid
        // The appkey goes into extraParams only when it is non-empty, and the map is created first
        // if the SDK left it null, so the put cannot hit a null map.
        if (!valvozoAppkey.isNullOrEmpty()) {
            if (ExtensionsUtils.isNull(valvozoParams.extraParams)) {
                valvozoParams.extraParams = LinkedHashMap()
            }
            valvozoParams.extraParams["valvozoAppkey"] = valvozoAppkey
        }

        // 自定义参数
        val trackParams: Map<String, String> =HashMap<String, String>()

        // 打开页面
        AlibcTrade.openByUrl(
            ActivityStackManager.getTopActivity(),
            "",
            taobaoUrl,
            webview,
            WebViewClient(),
            WebChromeClient(),
            showParams,
            valvozoParams,
            trackParams,
            TradeResultCallback(callback, taobaoUrl)
        )
    }

    /**
     * 打开淘宝商品详情页面（通过 AlibcDetailPage）
     * @param goodsId 商品ID
     * @param valvozoAppkey 渠道 appkey
     * @param pid 媒体 pid
     */
    @IgnoreException
    fun openGoodsDetail(
        goodsId: String?,
        valvozoAppkey: String?,
        pid: String?
    ) {
        // A null or empty goods id returns before any SDK object is built, so nothing opens and no
        // callback exists to report it.
        if (goodsId.isNullOrEmpty()) return

        val showParams = AlibcShowParams()
        showParams.openType = com.alibaba.baichuan.android.trade.model.OpenType.Native
        showParams.clientType = "taobao"
        showParams.backUrl = "alisdk://"
        showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD

        val valvozoParams = AlibcTaokeParams("", "", "")
        valvozoParams.pid = pid
        if (!valvozoAppkey.isNullOrEmpty()) {
            if (ExtensionsUtils.isNull(valvozoParams.extraParams)) {
                valvozoParams.extraParams = LinkedHashMap()
            }
            valvozoParams.extraParams["valvozoAppkey"] = valvozoAppkey
        }
        // The adzone id is the last underscore-separated segment of pid, for example "mm_1_2_3"
        // gives "3".
        valvozoParams.adzoneid = pid!!.split("_").last()

        val trackParams: Map<String, String> = HashMap<String, String>()

        val detailPage = AlibcDetailPage(goodsId)
        // The detail page is opened by the "detail" biz code with no WebView, so the SDK chooses
        // how to host it.
        AlibcTrade.openByBizCode(
            ActivityStackManager.getTopActivity(),
            detailPage,
            null,
            WebViewClient(),
            WebChromeClient(),
            "detail",
            showParams,
            valvozoParams,
            trackParams,
            EmptyTradeCallback()
        )
    }

    /**
     * 授权回调
     */
    private class AuthCallback(private val callback: (Boolean) -> Unit) : AlibcLoginCallback {
        /**
         * The login result, openId and nick are ignored; only the "auth_tb_success" tag is passed
         * to Mock.mock before true is reported.
         */
        override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
            Mock.mock("auth_tb_success")
            callback(true)
        }

        /**
         * Failure passes a tag and a RuntimeException carrying code and msg to Mock.mock, then
         * reports false.
         */
        override fun onFailure(code: Int, msg: String) {
            Mock.mock("auth_tb_failure")
            Mock.mock(RuntimeException("淘宝SDK授权失败 code:$code msg:$msg"))
            callback(false)
        }
    }

    /**
     * 交易回调
     */
    private class TradeResultCallback(
        private val callback: (Boolean) -> Unit,
        private val url: String?
    ) : AlibcTradeCallback {
        /**
         * Any success reports true, even when the result object is null.
         */
        override fun onTradeSuccess(result: AlibcTradeResult?) {
            callback(true)
        }

        /**
         * The url is kept in the exception text so a failure can be matched to the link that was
         * opened.
         */
        override fun onFailure(code: Int, msg: String?) {
            Mock.mock(RuntimeException("淘宝授权/优惠券失败 code:$code msg:$msg url:$url"))
            callback(false)
        }
    }

    /**
     * 空交易回调
     */
    private class EmptyTradeCallback : AlibcTradeCallback {
        /**
         * Both outcomes are dropped, so callers of openGoodsDetail learn nothing about success or
         * failure.
         */
        override fun onTradeSuccess(result: AlibcTradeResult?) {}
        override fun onFailure(code: Int, msg: String?) {}
    }
}
