/*
 * Hosts a single web view that loads WebUrls.guideUrl once the view exists and destroys that web
 * view when the fragment's view is torn down. It extends FragmentBase directly and, as its route
 * name says, is shown inside the guide screen rather than as a page of its own.
 */
package com.valvozo.module.main.me.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.WebUrls
import com.zx.common.base.FragmentBase
import com.zx.common.widget.CommonWebView
import kotlinx.android.synthetic.main.taoke_fragment_guide_webview.*

@Route(path = "/valvozo/module/main/me/activity/guide/webview", name = "新手引导webview页面，不是单独页面，在新手引导页面使用")
class GuideWebViewFragment : FragmentBase() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_guide_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        valvozo_guide_webview.loadUrl(WebUrls.guideUrl)
    }

    // The web view is destroyed before super runs, and the nullable cast skips the call when the
    // view cannot be found.
    override fun onDestroyView() {
        (valvozo_guide_webview as CommonWebView?)?.destroy()
        super.onDestroyView()
    }
}
