/*
 * Keeps a cached authorisation record from the API, decides from it whether the user is
 * authorised, and runs the flow that either sends a logged-out user to login, asks for
 * authorisation, or opens a goods page. authorizeTaobao wraps the caller's AuthorizeBridge setup
 * and hands it to runAuthFlow. runAuthFlow checks login, forces a fresh authorisation query, then
 * calls the bridge steps in order, preAuthorizeStep before tradeStep, before opening the page. The
 * file-level account is shared state: fetchAccount writes it, and the dialog reads it before
 * falling back to a fetch.
 */
package com.valvozo.bridge.pdd

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.bridge.taobao.AuthorizeBridge
import com.valvozo.bridge.taobao.TaobaoAuthorizer
import com.valvozo.common.ApiInterface
import com.valvozo.common.ArticleCache
import com.valvozo.common.withApi
import com.valvozo.model.GoodsDetail
import com.valvozo.model.PinDuoDuoAuthorize
import com.valvozo.module.base.BaseActivity
import com.valvozo.module.common.Platform2
import com.valvozo.util.handle
import com.valvozo.util.hideLoadingOnTop
import com.valvozo.util.showTopLoading
import com.valvozo.util.startFragment
import com.zx.common.base.ActivityBase
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.DialogPriority
import com.zx.common.dialog.enqueueBuilder
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.runOnBackground
import com.zx.common.utils.runOnMain
import com.zx.common.utils.showToast
import com.zx.common.utils.action

/**
 * Last non-null record obtained by fetchAccount; nothing here clears it, so an unauthorised record
 * stays cached until a later fetch replaces it.
 */
private var account: PinDuoDuoAuthorize? = null

/**
 * A null record counts as not authorised.
 */
private fun isAccountValid(account: PinDuoDuoAuthorize?): Boolean {
    return account != null && account.isAuthorized
}

suspend fun queryAuthorized(forceUpdate: Boolean = false): Boolean {
    val account = fetchAccount(forceUpdate)
    return isAccountValid(account)
}

/**
 * Returns the cached record while it is authorised and forceUpdate is false, otherwise queries the
 * API. Example: cache holds an unauthorised record, forceUpdate is false and the API call fails,
 * so the stale unauthorised record is returned. With forceUpdate true the same failure returns
 * null. Any throwable is handled and yields null, leaving the cache untouched.
 */
suspend fun fetchAccount(forceUpdate: Boolean = false): PinDuoDuoAuthorize? {
    return runOnBackground {
        try {
            var result = if (forceUpdate) {
                null
            } else {
                account
            }
            if (result == null || !isAccountValid(result)) {
                val authorize = withApi {
                    it.getPinDuoDuoAuthorizeUrl2()
                }
                if (authorize.isSuccess()) {
                    result = authorize.result
                }
            }
            // Only a non-null result overwrites the cache, so a failed refresh keeps the previous
            // record.
            if (result != null) {
                account = result
            }
            result
        } catch (e: Throwable) {
            e.handle()
            null
        }
    }
}

/** Asks the user to authorise PDD (the dialog that leads to the authorisation page). */
fun promptAuthorize() = showAuthorizeDialog()

/**
 * Returns early when the top activity is not an ActivityBase or a dialog with this id is already
 * queued, so repeated prompts do not stack.
 */
private fun showAuthorizeDialog() {
    val activity = ActivityStackManager.getTopActivity() as? ActivityBase ?: return
    val queue = DialogManager.forLifecycleOwner(activity)
    if (queue.isQueued("pdd_authorize_dialog")) return
    queue.enqueueBuilder {
        setPriority(DialogPriority.HIGH)
        id = "pdd_authorize_dialog"
        return@enqueueBuilder {
            // Declared before the dialog exists because the click handler needs to dismiss it; it
            // is assigned when the builder creates the dialog below.
            lateinit var dialog: AlertDialog
            val view = LayoutInflater.from(activity).inflate(R.layout.valvozo_dialog_taobao_authorize, null)
            view.findViewById<ImageView>(R.id.valvozo_dialog_authorize_right).apply {
                Glide.with(this).load(R.mipmap.valvozo_income_pdd).into(this)
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_authorize_title).apply {
                text = "申请拼多多授权"
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_authorize_desc).apply {
                text =
                    "应平台要求，完成授权，才能绑定订单信息。切记授权后，回到好物集选择商品跳转拼多多，才能绑定订单"
            }
            view.findViewById<TextView>(R.id.valvozo_dialog_authorize_btn).apply {
                text = "去拼多多授权"
                action().onClick {
                    dialog.dismiss()
                    showTopLoading()
                    // An unauthorised cached record is still used because its url leads to the
                    // authorisation page; the API is queried only when nothing is cached.
                    val account = account ?: fetchAccount()
                    if (account != null) {
                        hideLoadingOnTop()
                        // A null url ends the click silently, with loading already hidden.
                        val url = account.url ?: return@onClick

                        if (isAccountValid(account)) {
                            showToast("已经授权成功")
                        } else if(url.isEmpty()){
                            showToast("授权信息错误，请重试")
                        } else {
                            PddShopHelper.jumpToPddApp(url)
                        }
                    } else {
                        hideLoadingOnTop()
                        showToast("授权信息错误，请稍后重试")
                    }
                }
            }
            AlertDialog.Builder(activity, R.style.CommonTransparentDialog).setView(view).create().also { dialog = it }
        }
    }
}

/**
 * Returns null when not logged in or not authorised; ignoreCache is passed both as forceUpdate to
 * the authorisation query and to the article cache.
 */
suspend fun requestPddAuth(
    goodsId: String,
    ignoreCache: Boolean = false,
    searchId: String = "0"
): GoodsDetail? {
    if (!ApiInterface.hasLogin()) {
        return null
    }
    if (queryAuthorized(ignoreCache)) {
        return ArticleCache.fetchPageOrNull(goodsId, Platform2.PDD, ignoreCache)
    }
    return null
}

private suspend fun runAuthFlow(
    callback: suspend TaobaoAuthorizer.() -> Unit,
    url: String?,
    directOpen: Boolean
) {
    // An empty url ends the flow before the bridge is created or any callback runs.
    if (url.isNullOrEmpty()) {
        return
    }
    runOnBackground {
        val authorizeBridge = TaobaoAuthorizer()
        callback.invoke(authorizeBridge)
        // authorizeStep is called before navigating to the login route.
        if (!ApiInterface.hasLogin()) {
            authorizeBridge.authorizeStep()
            try {
                (ActivityStackManager.getTopActivity() as? BaseActivity)?.startFragment("/ui/valvozo/login")
            } catch (e: Throwable) {
                e.handle()
            }
            return@runOnBackground
        }
        // Forcing a refresh lets an authorisation finished outside the app be seen; the dialog is
        // shown on the main thread.
        if (!queryAuthorized(true)) {
            runOnMain {
                showAuthorizeDialog()
            }
            return@runOnBackground
        }
        authorizeBridge.preAuthorizeStep()
        // With directOpen the url goes straight to openPddShop; otherwise it is used as the goods
        // id for requestPddAuth.
        if (directOpen) {
            PddShopHelper.openPddShop(url)
        } else {
            val result = requestPddAuth(url) ?: return@runOnBackground
            authorizeBridge.tradeStep(result)
            val goodsUrl = result.goodsUrl
            // Falls back to opening by goodsId when the detail has no goods url.
            if (goodsUrl.isNullOrEmpty()) {
                PddShopHelper.openPddShop(result.goodsId)
            } else {
                PddShopHelper.jumpToPddApp(goodsUrl)
            }
        }
    }
}

/**
 * ref receives an AuthorizeBridge wrapping the TaobaoAuthorizer that runAuthFlow creates.
 */
suspend fun authorizeTaobao(
    url: String?,
    directOpen: Boolean = false,
    ref: AuthorizeBridge.() -> Unit = {}
) {
    if (url.isNullOrEmpty()) {
        return
    }
    runAuthFlow({
        ref.invoke(AuthorizeBridge(this))
    }, url, directOpen)
}
