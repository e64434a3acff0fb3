/*
 * Bridges a WebView page and the app: each @JavascriptInterface method is called from page script,
 * reads or writes app state, or starts native work such as login, payment, ads, sharing and
 * navigation. Calls that touch the UI are moved to the main thread through launchInMain or the
 * fragment's launchMain, because bridge methods run on the WebView's own bridge thread. In the
 * other direction, app events from AppEventHub are pushed back into the page through callJSMethod
 * as platformBroadcast calls. The fragment and WebView holder are kept as weak references, and
 * bitmaps held by SharePosterHelper are recycled when the fragment's view is destroyed.
 */
package com.valvozo.module.common.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.webkit.JavascriptInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.valvozo.R
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.valvozo.model.PowerShareDto
import com.valvozo.module.main.home.update.UpdateHelper
import com.valvozo.util.startFragment
import com.valvozo.util.startFragmentWithContainer
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.aspect.annotations.PushError
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.Mock
import com.zx.common.utils.MmkvDelegate
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.createSpProperty
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.getSpValue
import com.zx.common.utils.launchBackground
import com.zx.common.utils.launchInMain
import com.zx.common.utils.launchMain
import com.zx.common.utils.openStore
import com.zx.common.utils.setSpValue
import com.zx.common.utils.weakRef
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Must be built after the fragment's view exists, since the constructor reads viewLifecycleOwner,
 * which throws before onCreateView or after onDestroyView.
 */
class WebJSInterface(webViewGetter: WebViewConfigurable, fragment: FragmentBase) {
    private val shareHelper: SharePosterHelper

    /**
     * Weak references let the bridge outlive its fragment without holding it; methods that need it
     * return early once it has been collected.
     */
    private val fragmentRef: WeakReference<FragmentBase>
    private val webViewGetterRef: WeakReference<WebViewConfigurable>

    init {
        fragmentRef = fragment.weakRef()
        webViewGetterRef = webViewGetter.weakRef()
        this.shareHelper = SharePosterHelper(fragment)

        // Observers are bound to the view lifecycle, so broadcasts stop when the view is
        // destroyed; each forwards an event as a keyed platformBroadcast, for example
        // YPJ_WX_PAY_DONE with the posted string as value.
        AppEventHub.get().with("event_login", String::class.java).observe(
            fragment.viewLifecycleOwner,
            Observer<String> { callJSMethod("platformBroadcast", "YPJ_LOGIN_STATUS", "success") }
        )
        AppEventHub.get().with("event_logout", String::class.java).observe(
            fragment.viewLifecycleOwner,
            Observer<String> { callJSMethod("platformBroadcast", "YPJ_LOGOUT_STATUS", "success") }
        )
        AppEventHub.get().with("valvozo_pay_by_wx_done", String::class.java).observe(
            fragment.viewLifecycleOwner,
            Observer<String> { s -> callJSMethod("platformBroadcast", "YPJ_WX_PAY_DONE", s) }
        )
        AppEventHub.get().with("valvozo_refresh_js_webview", String::class.java).observe(
            fragment.viewLifecycleOwner,
            Observer<String> { s -> callJSMethod("platformBroadcast", "YPJ_WEBVIEW_VISIBLE", s) }
        )

        // The observer triggers bitmap cleanup when the fragment's view lifecycle reaches
        // ON_DESTROY.
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                destroy()
            }
        })
    }

    /**
     * Parses the page's JSON object and signs its key/value map; a null argument yields an empty
     * string rather than a signature.
     */
    @JavascriptInterface
    @PushError
    fun sign(value: String?): String {
        if (value != null) {
            val json = JSON.parseObject(value)
            return com.valvozo.common.sign("YOUR_SIGN_SECRET", json.innerMap)
        }
        return ""
    }

    @JavascriptInterface
    @PushError
    fun tbAuth() {
        launchInMain { authorizeTaobao() }
    }

    @JavascriptInterface
    @PushError
    fun pddAuth() {
        ToastHelper.showToast("暂不支持")
    }

    @JavascriptInterface
    @PushError
    fun authOther(type: String, url: String?) {
        ToastHelper.showToast("暂不支持")
    }

    @JavascriptInterface
    @PushError
    fun openPlatformUrl(platform: String?, url: String) {
        // Only the "tb" and "pdd" platforms are handled; any other value, including null, does
        // nothing.
        val fragment = fragmentRef.get() ?: return
        when (platform) {
            "tb" -> launchInMain { openTaobaoUrl(fragment, url) }
            "pdd" -> launchInMain { openPddUrl(fragment, url) }
        }
    }

    @JavascriptInterface
    @PushError
    fun login() {
        val fragment = fragmentRef.get() ?: return
        fragment.launchMain { startLogin() }
    }

    @JavascriptInterface
    @PushError
    fun host(): String {
        return ApiClient.getBaseUrl()
    }

    @JavascriptInterface
    @PushError
    fun isLatestVersion(): String {
        // Answers with strings for the page: "0" means an update is available, "1" means the app
        // is current.
        return if (UpdateHelper.isUpdateAvailable) "0" else "1"
    }

    @JavascriptInterface
    @PushError
    fun updateVersion() {
        val fragment = fragmentRef.get() ?: return
        fragment.launchMain { UpdateHelper.checkUpdate(fragment) }
    }

    @JavascriptInterface
    @PushError
    fun setClipBoard(text: String) {
        ExtensionsUtils.setClipBoard(text)
    }

    @JavascriptInterface
    @PushError
    fun pay(type: String, orderInfo: String) {
        val fragment = fragmentRef.get() ?: return
        fragment.launchMain { startPay(type, orderInfo) }
    }

    @JavascriptInterface
    @PushError
    fun openUrl(title: String?, url: String?, useWebview: String?) {
        val fragment = fragmentRef.get() ?: return
        // A value of "0" opens the URL in an external view intent; anything else, including null,
        // routes it inside the app.
        when (useWebview) {
            "0" -> {
                val browser = browserIntent
                browser.data = Uri.parse(url)
                ActivityStackManager.startActivity(browser)
            }
            else -> {
                val split = url?.split("/")
                if (!split.isNullOrEmpty() && split.size < 5) {
                    fragment.startFragmentWithContainer(url, onNext = TitleRouteBlock(title))
                } else {
                    fragment.startFragment(url, TitleRouteBlock(title))
                }
            }
        }
    }

    /**
     * Because findBrowserIntent yields null, every call gets a fresh ACTION_VIEW intent, so
     * setting its data does not leak between calls.
     */
    private val browserIntent: Intent
        get() = findBrowserIntent("com.android.browser", "com.vivo.browser", "com.huawei.browser") ?: Intent(Intent.ACTION_VIEW)

    // No preferred browser is resolved; callers fall back to a generic view intent.
    private fun findBrowserIntent(vararg names: String): Intent? {
        return null
    }

    @JavascriptInterface
    @PushError
    fun callToast(msg: String) {
        ToastHelper.showToast(msg, 1)
    }

    @JavascriptInterface
    @Debounce(5000L)
    @PushError
    fun openAdEx(type: String, scene: String) {
        val fragment = fragmentRef.get() ?: return
        // Normalises the type before matching, so " T_ZJD " is treated as "t_zjd"; the Mock key
        // still uses the raw type.
        val lowerTrimmed = type.toLowerCase(Locale.getDefault()).trim()
        var resolvedType = lowerTrimmed
        // Below API 23 the "t_zjd" type is swapped for "t_jlhd", which also changes whether a
        // reward ad is shown further down.
        if (resolvedType == "t_zjd" && Build.VERSION.SDK_INT < 23) {
            resolvedType = "t_jlhd"
        }
        Mock.mock("open_ad_$type")
        // Posts "type@scene", for example "t_jlhd@home", or "t_jlhd@" when called from openAd.
        AppEventHub.get().with("valvozo_invoke_js_third_ad", String::class.java).post("$resolvedType@$scene")
        // The "t_zjd" and "t_download_dk" types are only announced through the event above; every
        // other type also shows a reward ad.
        if (resolvedType != "t_zjd" && resolvedType != "t_download_dk") {
            fragment.launchMain { showRewardAd(fragment) }
        }
    }

    @JavascriptInterface
    @Debounce(5000L)
    @PushError
    fun openAd(type: String) {
        openAdEx(type, "")
    }

    @JavascriptInterface
    @PushError
    fun updateUserInfo(info: String) {
        val fragment = fragmentRef.get() ?: return
        fragment.launchBackground { ApiInterface.refreshUserInfo() }
    }

    @JavascriptInterface
    @PushError
    fun setKey(key: String, value: String) {
        // Values live in the "WebJs" store, which getKey reads as well.
        setSpValue(openStore("WebJs").createSpProperty<String>(key), value)
    }

    @JavascriptInterface
    @PushError
    fun getKey(key: String): String {
        val store = openStore("WebJs")
        // A key that was never set reads back as the empty string.
        return getSpValue(MmkvDelegate({ key }, { "" }, store))
    }

    @JavascriptInterface
    @PushError
    fun vibrate(time: String) {
        val fragment = fragmentRef.get() ?: return
        // The argument is a millisecond count; a non-numeric value throws in toLong and
        // runCatching ignores it, as it does a missing context or vibrator.
        runCatching { (fragment.context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(time.toLong()) }
    }

    @JavascriptInterface
    @PushError
    fun getAppInfo(key: String?): String? {
        val json = JSONObject().apply {
            set("os", "Android")
            set("version", ActivityStackManager.appVersionName)
            set("channel", ActivityStackManager.channel.toString())
            set("appName", com.zx.common.utils.getString(R.string.app_name))
            set("deviceOsVer", Build.VERSION.RELEASE?.toString())
            set("deviceBrand", Build.MODEL?.toString())
        }
        // An empty or null key returns the whole object as JSON text; a known key returns that
        // field; an unknown key returns null.
        return when {
            key.isNullOrEmpty() -> json.toString()
            json.containsKey(key) -> json.getString(key)
            else -> null
        }
    }

    @JavascriptInterface
    @PushError
    fun getUserInfo(key: String?): String? {
        // Nothing is exposed to the page until the user is logged in.
        if (!ApiInterface.hasLogin()) return null
        val json = JSONObject().apply {
            set("sessionId", ApiInterface.sessionId)
            set("avatar", ApiInterface.userInfo?.avatar)
            set("nickName", ApiInterface.userInfo?.nickName)
            set("mobile", ApiInterface.userInfo?.mobile)
            set("userId", ApiInterface.userInfo?.userId)
            set("gender", ApiInterface.userInfo?.gender)
            set("wechat", ApiInterface.userInfo?.wechat)
            set("referrer", ApiInterface.userInfo?.referrer)
            set("inviteCode", ApiInterface.userInfo?.inviteCode)
            set("rank", ApiInterface.userInfo?.rank)
            set("lifeRank", ApiInterface.userInfo?.lifeRank)
        }
        // Keys outside the fixed set are looked up by serialising the full user object with Gson
        // and reading that field, returning null if it is absent.
        return when {
            key.isNullOrEmpty() -> json.toString()
            json.containsKey(key) -> json.getString(key)
            else -> JSONObject.parseObject(Gson().toJson(ApiInterface.userInfo)).takeIf { key in it }?.getString(key)
        }
    }

    @JavascriptInterface
    @PushError
    fun close() {
        val fragment = fragmentRef.get() ?: return
        fragment.pop()
    }

    @JavascriptInterface
    @PushError
    fun openPage(route: String?) {
        val fragment = fragmentRef.get() ?: return
        fragment.startFragment(route)
    }

    @JavascriptInterface
    @PushError
    fun powerShared(content: String) {
        // Failures from parsing or sharing are caught and then rethrown by getOrThrow to the
        // bridge caller.
        runCatching {
            val dto = Gson().fromJson(content, PowerShareDto::class.java)
            // With no share URL, title or description the content is taken as a poster whose QR
            // code is placed by the given scales and width; otherwise it is shared as a web page.
            if (dto.shareUrl.isNullOrEmpty() && dto.title.isNullOrEmpty() && dto?.description.isNullOrEmpty()) {
                shareHelper.loadSharePoster(
                    dto.qrCode,
                    dto.shareImagePath!!,
                    "",
                    "",
                    WebCategory.POWER.value,
                    qrPos = QrPosition(dto.xScale, dto.yScale, dto.qrCodeWidth)
                )
            } else {
                shareHelper.shareWebPage(dto.shareUrl, dto.shareImagePath, dto.title, dto.description, dto.shareTypes)
            }
        }.getOrThrow()
    }

    @JavascriptInterface
    @PushError
    fun sharePoster(qrCode: String?, bgUrl: String) {
        shareHelper.loadSharePoster(qrCode, bgUrl, "", "", WebCategory.INVITE.value)
    }

    @JavascriptInterface
    @PushError
    fun sharePosterExt(qrCode: String?, bgUrl: String, type: String?) {
        shareHelper.loadSharePoster(qrCode, bgUrl, "", "", type)
    }

    @JavascriptInterface
    @PushError
    fun sharePosterExt2(qrCode: String?, bgUrl: String, invite: String?, desc: String?, type: String?) {
        shareHelper.loadSharePoster(qrCode, bgUrl, invite, desc, type)
    }

    @JavascriptInterface
    @PushError
    fun sharedAllRound(shareUrl: String?, shareImagePath: String?, title: String?, description: String?) {
        shareHelper.shareWebPage(shareUrl, shareImagePath, title, description)
    }

    /**
     * Builds a script call such as platformBroadcast("YPJ_LOGIN_STATUS","success");
     * JSON.toJSONString quotes and escapes each argument and turns null into a JavaScript null.
     */
    @PushError
    private fun callJSMethod(methodName: String?, key: String?, value: String?) {
        val webViewGetter = webViewGetterRef.get() ?: return
        webViewGetter.configure { webView ->
            webView.evaluateJavascript("$methodName(${JSON.toJSONString(key)},${JSON.toJSONString(value)})", null)
        }
    }

    /**
     * Frees bitmaps held by the share helper once the view is destroyed.
     */
    private fun destroy() {
        shareHelper.recycleBitmaps()
    }

    companion object
}
