/*
 * Shows the routed url in an AgentWeb-backed page under a title bar. The loader is built lazily on
 * first use in initView. It is bound to the R.id.fl container and given a route-mapping web
 * client, a ypjPlugin JS bridge and an error UI controller. onCreate leaves the page when url is
 * empty. Back presses go to web history unless backFinishForce is set.
 */
package com.valvozo.module.common.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.Keep
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.module.base.BaseFragment
import com.valvozo.view.title.TitleView
import com.zx.common.utils.Log

@Route(
    name = "网页统一使用页面",
    path = "/valvozo/common/fragment/web"
)
open class WebFragment : BaseFragment(), WebViewConfigurable {
    /**
     * Read from the "url" argument when ARouter injects autowired fields; an empty value makes
     * onCreate pop the page.
     */
    @Keep
    @Autowired(desc = "网页访问的链接", name = "url")
    @JvmField
    var url = ""

    @Keep
    @Autowired(desc = "当前页面的名称", name = "title")
    @JvmField
    var mTitle = ""

    @Keep
    @Autowired(
        desc = "当前页面返回键是否直接退出",
        name = "backFinishForce"
    )
    @JvmField
    var backFinishForce = false

    /**
     * Built on first access of agentWeb. initView reaches it after the view exists, so the
     * viewLifecycleOwner and R.id.fl lookup inside bind work; touching agentWeb before the view is
     * created would throw.
     */
    private val agentWebLazy = lazy {
        AgentWebBinder
            .bind(this, R.id.fl)
            .addConfig {
                it.addCommonBuilder {
                    it.useMiddlewareWebClient(MapRouteWebClient())
                    // Page script reaches WebJSInterface as window.ypjPlugin; this fragment is
                    // passed as both constructor arguments.
                    it.addJavascriptInterface("ypjPlugin", WebJSInterface(this@WebFragment, this@WebFragment))
                    // This switch is static and applies to every WebView in the process, not just
                    // this page.
                    WebView.setWebContentsDebuggingEnabled(LoginManager.wasServerModeChanged())
                    it.setAgentWebUIController(MainFrameErrorController(this@WebFragment))
                }
            }
            .build()
    }

    /**
     * Set in initView; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TitleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing to show without a URL, so leave the page right away.
        if (url.isNullOrEmpty()) {
            this.pop()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view from super is discarded; the inflated layout must contain R.id.titleView and
        // R.id.fl, which initView and bind look up.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_common_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Open for subclasses. The first use of agentWeb here builds the loader; the title bar and
     * image long-press handling are set up before loadAsync starts loading url.
     */
    open fun initView(view: View) {
        titleView = view.findViewById(R.id.titleView)
        setupTitle(agentWeb, titleView)
        agentWeb.attachImageLongClick()
        this.agentWeb.loadAsync(url)
    }

    /**
     * Override to change the title bar; by default titleView and mTitle are handed to the loader's
     * linkBar.
     */
    open fun setupTitle(loader: SonicWebLoader, titleView: TitleView) {
        loader.linkBar(titleView, mTitle)
    }

    /**
     * With backFinishForce set, it returns false at once. Otherwise the result comes from
     * mapAgentWeb with BackPressHandler, whose AgentWeb.back() tries web history. The result is
     * logged either way.
     */
    override fun onBackPressed(): Boolean {
        return if (!backFinishForce) {
            agentWeb
                .mapAgentWeb(false, BackPressHandler)
        } else {
            false
        }.also { Log.logd(it) }
    }

    /**
     * The callback is registered through addWebListener and gets webCreator.webView when that
     * listener runs, not at once. Because this touches agentWeb, it needs the fragment's view to
     * exist.
     */
    override fun configure(callback: (WebView)->Unit) {
        agentWeb.addWebListener {
            callback(webCreator.webView)
        }
    }


    /**
     * Every use of agentWeb shares the single loader built by agentWebLazy.
     */
    private val agentWeb: SonicWebLoader by agentWebLazy
}
