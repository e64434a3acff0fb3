/*
 * Opens a Taobao item from a link in four steps: it checks the app login, loads the per-account
 * authorization config, resolves the link to goods data, and then passes the goods id or coupon
 * URL to AlbcUtils together with the cached AppKey and PID. fetchConfig is the only code that
 * fills the four per-account maps. So pid, appKey and authorizeUrl are only set once a fetch has
 * succeeded for that account. When authorization is missing, ensureAuthorized either queues a
 * guide dialog (Taobao not logged in) or routes straight to the authorization page.
 */
package com.valvozo.bridge.taobao

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.R
import com.valvozo.bridge.pdd.queryAuthorized
import com.valvozo.common.ApiInterface
import com.valvozo.common.ArticleCache
import com.valvozo.model.AuthorizeInfo
import com.valvozo.model.GoodsDetail
import com.valvozo.module.base.BaseActivity
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.AlbcUtils
import com.valvozo.util.handle
import com.valvozo.util.startFragment
import com.zx.common.base.ActivityBase
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.DialogPriority
import com.zx.common.dialog.enqueueBuilder
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils

/**
 * 淘宝商品打开流程编排器。
 *
 * 封装了淘宝链接打开的完整流程：
 * 登录检查 → 授权配置读取 → 商品解析 → 淘宝跳转。
 *
 * 调用 [openGoodsDetailAsync] 即可完成从链接到淘宝打开商品的全流程。
 *
 * 另外也提供分步 API（[resolveGoodsInfo]、[runAuthorized]）
 * 供需要定制流程的场景直接使用。
 *
 * 授权配置、PID、AppKey 与授权页 URL 均按登录账号分别缓存，未登录时读取为 null。
 */
object TaobaoAuthHelper {

    /**
     * Each map is keyed by ApiInterface.userKey(), so a different account reads a different entry
     * rather than clearing old values. The accessors below return null whenever no user is logged
     * in.
     */
    private val pidMap: ArrayMap<String, String?> = ExtensionsUtils.arrayMapOf()
    private val appKeyMap: ArrayMap<String, String?> = ExtensionsUtils.arrayMapOf()
    private val authorizeUrlMap: ArrayMap<String, String?> = ExtensionsUtils.arrayMapOf()
    private val configMap: ArrayMap<String, AuthorizeInfo?> = ExtensionsUtils.arrayMapOf()

    /** 授权页 URL，随 [configMap] 一起缓存 */
    private var authorizeUrl: String?
        get() = if (ApiInterface.hasLogin()) authorizeUrlMap[ApiInterface.userKey()] else null
        set(value) {
            // The setter does not check login, so a write made while logged out is stored under
            // whatever userKey() returns at that moment.
            authorizeUrlMap[ApiInterface.userKey()] = value
        }

    /** 淘宝客 PID，用于打开淘宝链接 */
    var pid: String?
        get() = if (ApiInterface.hasLogin()) pidMap[ApiInterface.userKey()] else null
        set(value) {
            pidMap[ApiInterface.userKey()] = value
        }

    /** 淘宝客 AppKey */
    var appKey: String?
        get() = if (ApiInterface.hasLogin()) appKeyMap[ApiInterface.userKey()] else null
        set(value) {
            appKeyMap[ApiInterface.userKey()] = value
        }

    /** 授权配置，按登录账号缓存 */
    private var config: AuthorizeInfo?
        get() = if (ApiInterface.hasLogin()) configMap[ApiInterface.userKey()] else null
        set(value) {
            configMap[ApiInterface.userKey()] = value
        }

    /** 授权配置状态为 1 时表示已授权 */
    private fun isAuthorizeEnabled(info: AuthorizeInfo?): Boolean = info?.status == 1

    /**
     * innerContent is passed on as valid, so the default true skips the cache and always sends a
     * network request unless that request throws.
     */
    suspend fun checkAuthorizeAsync(innerContent: Boolean = true): Boolean {
        return isAuthorizeEnabled(fetchConfig(innerContent))
    }

    /**
     * 获取淘宝授权配置并更新全局缓存。
     *
     * @param valid true 时忽略缓存，直接请求网络
     * @return 获取到的授权配置，失败时返回 null
     */
    suspend fun fetchConfig(valid: Boolean = false): AuthorizeInfo? {
        return CoroutineUtils.runOnBackground {
            // runCatching turns a failed request into a null result after handle(), so the failure
            // never reaches the caller.
            val result = kotlin.runCatching {
                var bm: AuthorizeInfo? = null
                if (!valid) {
                    bm = config
                }
                // 缓存已授权时直接使用，否则请求网络
                if (bm == null || !isAuthorizeEnabled(bm)) {
                    val response = ApiInterface.instance().getTaobaoAuthorizeUrl2()
                    if (response.isSuccess) {
                        bm = response.result
                    }
                }
                bm
            }
            result.exceptionOrNull()?.let {
                it.handle()
            }
            // The apply block's value is what runOnBackground yields. Inside it, url, appkey and
            // pid resolve to the AuthorizeInfo properties, which is why the helper's own
            // properties need the TaobaoAuthHelper prefix.
            result.getOrNull()?.apply {
                authorizeUrl = url
                TaobaoAuthHelper.appKey = appkey
                TaobaoAuthHelper.pid = pid
                config = this
            }
        }
    }

    /**
     * 启动异步商品打开流程。
     *
     * @param url 商品链接
     */
    suspend fun openGoodsDetailAsync(
        url: String?,
        block: AuthorizeBridge.() -> Unit = {}
    ) {
        if (url.isNullOrEmpty()) return
        // Inside this lambda, this is the TaobaoAuthorizer being configured, and the caller's
        // block reaches it only through the AuthorizeBridge wrapper.
        runGoodsDetailFlow(
            {
                // 构建 AuthorizeBridge 注入配置与回调
                block(AuthorizeBridge(this))
            },
            url
        )
    }

    /**
     * 运行商品打开流程。
     *
     * @param body 配置流程各阶段回调
     */
    internal suspend fun runGoodsDetailFlow(
        body: suspend TaobaoAuthorizer.() -> Unit,
        url: String?
    ) {
        if (url.isNullOrEmpty()) return
        CoroutineUtils.runOnBackground {
            // body runs before the login check so that its stage callbacks already exist on the
            // logged-out path, where only authorizeStep is invoked.
            val upperSource = TaobaoAuthorizer().apply { body() }
            // 未登录 → 执行登录前回调并打开登录页
            if (!ApiInterface.hasLogin()) {
                upperSource.authorizeStep()
                try {
                    // If the top activity is not a BaseActivity, the login page is not opened.
                    val topActivity = ActivityStackManager.getTopActivity() as? BaseActivity
                    topActivity?.startFragment("/ui/valvozo/login")
                } catch (e: Throwable) {
                    e.handle()
                }
                return@runOnBackground
            }
            // 获取授权配置（内部可通过有效缓存免网络）
            val state = fetchConfig() ?: return@runOnBackground
            if (!isAuthorizeEnabled(state)) {
                // 未授权 → 引导授权
                CoroutineUtils.runOnMain {
                    ensureAuthorized()
                }
                return@runOnBackground
            }
            // 已授权 → 进入业务流程，预授权阶段
            upperSource.preAuthorizeStep()
            // resolveGoodsInfo checks authorization again with valid false, so it reads the cache
            // that fetchConfig just filled.
            val goods = resolveGoodsInfo(url) ?: return@runOnBackground
            // 交易阶段
            upperSource.tradeStep(goods)
            // Example: goods with an empty couponUrl and a set goodsId open the detail page by id,
            // while a non-empty couponUrl takes priority even when goodsId is present.
            if (goods.couponUrl.isNullOrEmpty()) {
                // 无优惠券 → 打开普通商品详情
                val goodsId = goods.goodsId ?: return@runOnBackground
                AlbcUtils.openGoodsDetail(goodsId, appKey, pid)
            } else {
                // 有优惠券 → 优先以优惠券 URL 打开商品
                AlbcUtils.openTaobaoUrl(null, goods.couponUrl, appKey, pid)
            }
        }
    }

    /**
     * 已授权时直接用淘宝打开链接；否则先执行 [body]，再引导授权。
     */
    suspend fun runAuthorized(url: String?, body: suspend () -> Unit = {}) {
        if (url.isNullOrEmpty()) return
        // Unlike the goods flow, this path refreshes the config from the network on every call.
        if (checkAuthorizeAsync()) {
            AlbcUtils.openTaobaoUrl(null, url, appKey, pid)
            return
        }
        // body runs only on the unauthorized path, before the dialog or authorization page is
        // shown.
        body()
        ensureAuthorized()
    }

    /**
     * 解析商品信息。
     *
     * 仅在已登录且对应平台已授权时请求。
     *
     * @return 成功拿到商品数据返回 [GoodsDetail]，否则返回 null
     */
    suspend fun resolveGoodsInfo(
        url: String,
        platform: Platform2 = Platform2.TB,
        force: Boolean = false
    ): GoodsDetail? {
        if (!ApiInterface.hasLogin()) return null
        // Platforms that are not listed skip the authorization check and go straight to
        // ArticleCache. PDD uses its own authorization query, and every other listed platform uses
        // the cached Taobao config.
        if (PlatformUtils.isListedPlatform(platform)) {
            if (platform == Platform2.PDD) {
                if (!queryAuthorized(false)) return null
            } else if (!checkAuthorizeAsync(false)) return null
        }
        return ArticleCache.fetchPageOrNull(url, platform, force)
    }

    /**
     * 触发淘宝授权。
     *
     * 未登录淘宝时弹出授权引导对话框，已登录则打开授权页。
     */
    fun ensureAuthorized() {
        // 未登录淘宝 → 弹出引导对话框
        if (!AlbcUtils.isLoggedIn()) {
            showAuthorizeDialog()
        } else {
            // 跳转至授权链接获取授权
            openAuthorizePage()
        }
    }

    /**
     * 弹出引导用户进行淘宝授权的对话框。
     */
    private fun showAuthorizeDialog() {
        val activity = ActivityStackManager.getTopActivity()
        // Without an ActivityBase on top, nothing is shown and no error is raised.
        val activitySupport = activity as? ActivityBase
        // 同一时间只排队一个授权弹窗
        activitySupport?.also { boundedActivity ->
            DialogManager
                .forLifecycleOwner(boundedActivity).apply {
                    if (isQueued("authorize_dialog")) {
                        // Because apply is inline, this return exits showAuthorizeDialog itself,
                        // so a second call while the dialog is queued does nothing.
                        return
                    }
                    enqueueBuilder {
                        setPriority(DialogPriority.HIGH)
                        id = "authorize_dialog"
                        // The dialog is built only when the queue runs this lambda. dialog is
                        // lateinit because the click listener is created before the AlertDialog
                        // exists, and clicks can only arrive after also assigns it.
                        suspend {
                            lateinit var dialog: AlertDialog
                            val dialogView = LayoutInflater.from(boundedActivity)
                                .inflate(R.layout.valvozo_dialog_taobao_authorize, null)
                            dialogView.findViewById<View>(R.id.valvozo_dialog_authorize_btn)
                                ?.setOnClickListener {
                                    dialog.dismiss()
                                    // After a successful Taobao login, the page opens only if
                                    // fetchConfig has already stored pid, URL and AppKey for this
                                    // account.
                                    AlbcUtils.ensureLogin { loggedIn: Boolean ->
                                        if (loggedIn) {
                                            openAuthorizePage()
                                        }
                                    }
                                }
                            AlertDialog.Builder(
                                boundedActivity,
                                R.style.CommonTransparentDialog
                            )
                                .setView(dialogView).create().also { dialog = it }
                        }
                    }
                }
        }
    }

    /**
     * 打开淘宝授权页面，需要 PID、授权页 URL 与 AppKey 均已获取。
     */
    private fun openAuthorizePage() {
        // All three values must be non-empty, or the call silently does nothing. Each getter
        // rereads its map, so when logged out they are null here too.
        if (pid.isNullOrEmpty()) return
        if (!authorizeUrl.isNullOrEmpty()) {
            if (!appKey.isNullOrEmpty()) {
                ARouter.getInstance().build("/valvozo/activity/taobao/authorize")
                    .withString("title", "淘宝授权")
                    .withString("url", authorizeUrl)
                    .withString("appkey", appKey)
                    .withString("pid", pid)
                    .navigation()
            }
        }
    }
}
