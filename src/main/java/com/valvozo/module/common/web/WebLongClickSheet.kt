/*
 * Attaches a long-press listener to an AgentWeb's WebView and prepares a bottom sheet holding an
 * Epoxy list. The sheet appears whenever the Epoxy controller finishes building models, not
 * directly on a long press. The press handler only logs the extra of image-link hits. registerWith
 * hands the loader a singleton creator that builds one sheet for each AgentWeb it is invoked with.
 */
package com.valvozo.module.common.web

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.SimpleEpoxyController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.just.agentweb.AgentWeb
import com.valvozo.R
import com.valvozo.epoxy.NoScrollLayoutManager
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.Log
import com.zx.common.utils.ExtensionsUtils.dp2pxApp

/**
 * 长按显示 BottomSheet
 *
 */
class WebLongClickSheet private constructor(aw: AgentWeb?) : View.OnLongClickListener {
    /**
     * Null when the AgentWeb or its creator is missing; init then skips all setup and no listener
     * is installed.
     */
    private val webView: WebView? = aw?.webCreator?.webView
    private val epoxyController = SimpleEpoxyController()
    private val bottomSheet = BottomSheetDialog(ActivityStackManager.getTopContext(), R.style.CommonTransparentDialog)

    init {
        webView?.let { wv ->
            EpoxyRecyclerView(wv.context).apply {
                setBackgroundResource(R.drawable.valvozo_shape_bg_rectangle_circle_conner_10_color_white_no_bottom)
                setPadding(0, dp2pxApp(5), 0, dp2pxApp(10))
            }.also { epoxyView ->
                bottomSheet.setContentView(epoxyView, ViewGroup.LayoutParams(-1, -2))
                epoxyView.setController(epoxyController)
                epoxyView.layoutManager = NoScrollLayoutManager(wv.context)
            }
            // Installing the listener keeps this instance reachable, since create discards the
            // object it constructs.
            wv.setOnLongClickListener(this)
            // 模型构建完成后显示面板
            epoxyController.addModelBuildListener {
                bottomSheet.show()
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        val wv = webView ?: return false
        val result = wv.hitTestResult
        when (result.type) {
            WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                Log.logd(result.extra)
            }
        }

        // Consumes every long press whenever a WebView exists, so the view's default long-press
        // handling does not run.
        return true
    }

    companion object {
        /**
         * 注册监听器
         */
        fun registerWith(loader: SonicWebLoader) {
            loader.addWebListener(WebLongClickCreator)
        }

        object WebLongClickCreator : (AgentWeb) -> Unit {
            override fun invoke(web: AgentWeb) {
                create(web)
            }

            private fun create(web: AgentWeb) {
                WebLongClickSheet(web)
            }
        }
    }

}
