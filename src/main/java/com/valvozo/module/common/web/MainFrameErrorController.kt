/*
 * Closes the hosting fragment the first time the main frame fails to load, instead of leaving the
 * error page on screen.
 */
package com.valvozo.module.common.web

import android.webkit.WebView
import com.just.agentweb.AgentWebUIControllerImplBase
import com.zx.common.base.FragmentBase
import com.zx.common.utils.weakRef
import java.lang.ref.WeakReference

/**
 * AgentWeb 的 UI 控制器实现，主要要实现onMainFrameError，用于关闭在主页面加载错误时的显示的异常页面
 */
class MainFrameErrorController(fragment: FragmentBase) : AgentWebUIControllerImplBase() {
    /**
     * The fragment is held weakly, so the controller does not keep it alive; if it has been
     * collected, get() returns null and the pop is skipped.
     */
    private val fragmentRef: WeakReference<FragmentBase> = fragment.weakRef()
    private var pageErrorReported = false

    override fun onMainFrameError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // 只处理一次主框架错误，避免重复关闭页面。
        if (pageErrorReported) {
            return
        }
        fragmentRef.get()?.pop()
        // The flag is set even when the fragment is gone, so later errors never retry the pop.
        pageErrorReported = true
    }
}
