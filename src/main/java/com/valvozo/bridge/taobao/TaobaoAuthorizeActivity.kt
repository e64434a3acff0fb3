/*
 * Routed web page that loads a Taobao authorization URL in its CommonWebView, using the appkey and
 * pid that ARouter injects, and sends the outcome to AuthorizeResultCallback. When the page is
 * destroyed and the launching intent carried a non-empty goods_id, it schedules opening that goods
 * detail one second later with the same appkey and pid.
 */
package com.valvozo.bridge.taobao

import androidx.annotation.Keep
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.bridge.webview.ValvozoWebviewActivity
import com.valvozo.util.AlbcUtils
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.widget.CommonWebView

@Route(
    path = "/valvozo/activity/taobao/authorize",
    name = "淘宝网页授权页面，一般不提供外部调用"
)
class TaobaoAuthorizeActivity : ValvozoWebviewActivity() {

    @Keep
    @JvmField
    @Autowired(name = "url", desc = "网页授权url")
    var url: String = ""

    @Keep
    @JvmField
    @Autowired(name = "appkey", desc = "淘宝授权appKey")
    var appKey: String = ""

    @Keep
    @JvmField
    @Autowired(name = "pid", desc = "淘宝授权pid")
    var pid: String = ""

    override fun loadPage() {
        val webview = findViewById<CommonWebView>(R.id.valvozo_activity_webview)
        AlbcUtils.openTaobaoUrl(webview, url, appKey, pid, AuthorizeResultCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // goods_id is read straight from the intent extras rather than from an Autowired field, so
        // a missing or empty id opens nothing.
        intent.getStringExtra("goods_id")?.let { goodsId ->
            if (goodsId.isNotEmpty()) {
                // 延迟一秒后再打开商品详情
                ExtensionsUtils.postDelayed(
                    ActivityStackManager.getApplication(), 1000L
                ) {
                    AlbcUtils.openGoodsDetail(goodsId, appKey, pid)
                }
            }
        }
    }
}
