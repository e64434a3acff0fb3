/*
 * Ties a WebJSInterface to a lifecycle. On each resume it hides the fragment's loading indicator
 * on the main thread and, after a postDelayed of 500, tells the page through platformBroadcast
 * that the web view is visible. On destroy it sends a local broadcast, destroys the interface and
 * clears its fragment and web view references.
 */
package com.valvozo.module.common.web

import androidx.lifecycle.DefaultLifecycleObserver
import com.valvozo.util.hideLoading
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.launchMain

class ResumeDestroyObserver(private val webJSInterface: WebJSInterface) : DefaultLifecycleObserver {
    override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
        super.onResume(owner)
        // With no fragment left, resume neither hides the indicator nor broadcasts.
        webJSInterface.fragmentRef.get()?.let { fragment ->
            fragment.launchMain {
                fragment.hideLoading()
                ExtensionsUtils.postDelayed(this, 500) {
                    webJSInterface.dispatchCallJSMethod("platformBroadcast", "YPJ_WEBVIEW_VISIBLE", "true")
                }
            }
        }
    }

    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
        super.onDestroy(owner)
        ExtensionsUtils.sendLocalBroadcast(this, "valvozo_destroy_js_third_ad")
        webJSInterface.destroy()
        webJSInterface.fragmentRef.clear()
        webJSInterface.webViewGetterRef.clear()
    }
}
