package com.valvozo.module.common.web

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.MiddlewareWebClientBase
import com.valvozo.R
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionClient
import com.tencent.sonic.sdk.SonicSessionConfig
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.getColor
import com.zx.common.utils.launchMain
import kotlinx.coroutines.delay

/**
 * Wraps a Sonic session around an AgentWeb instance. Callers can queue work before the web view
 * exists, and that work runs once initSonicSession creates the AgentWeb and passes it to
 * updateAgentWeb.
 */
class SonicWebLoader(
    private val delegate: WebListenerHub
) {

    /**
     * Replaced on each load, and the previous session is destroyed first in initSonicSession.
     */
    private var sonicSession: SonicSession? = null

    private val sonicClient = SonicClientBridge(this)

    /**
     * Run once on lifecycle destroy, then cleared.
     */
    private val destroyCallbacks = mutableListOf<() -> Unit>()

    private var agentWeb: AgentWeb? = null

    /**
     * Each listener runs on every new non-null AgentWeb passed to updateAgentWeb, and right away
     * if one already exists when it is added.
     */
    private val webListeners = mutableListOf<(AgentWeb) -> Unit>()

    /**
     * Without a lifecycle owner nothing is launched, but this is still returned for chaining.
     */
    fun loadAsync(url: String?): SonicWebLoader {
        delegate.agentHolder.lifecycleOwner?.launchMain {
            initSonicSession(url)
        }
        return this
    }

    /**
     * Before the AgentWeb exists, the reload is queued as a listener so it runs when the web is
     * created.
     */
    fun refresh() {
        val web = agentWeb
        if (web != null) {
            web.urlLoader.reload()
        } else {
            addWebListener {
                urlLoader.reload()
            }
        }
    }

    fun addConfigurator(builder: (WebConfigurator).() -> Unit) {
        // Duplicates are judged by lambda equality, so the same lambda instance is added only
        // once.
        if (builder in delegate.configListeners) return
        delegate.configListeners.add(builder)
    }

    fun <T> mapAgentWeb(default: T, agent: AgentWeb.() -> T?): T {
        // The default is returned both when no AgentWeb exists yet and when agent returns null.
        return agentWeb?.agent() ?: default
    }

    fun <T> withSonicClient(agent: SonicSessionClient.() -> T): T {
        return agent(sonicClient)
    }

    fun withLifecycleOwner(owner: LifecycleOwner.() -> Unit) {
        delegate.agentHolder.lifecycleOwner?.owner()
    }

    fun addDestroyCallback(callback: () -> Unit) {
        if (callback in destroyCallbacks) return
        destroyCallbacks.add(callback)
    }

    fun addWebListener(agent: (AgentWeb.() -> Unit)) {
        if (agent in webListeners) return
        webListeners.add(agent)
        // Runs immediately if an AgentWeb already exists; otherwise it waits for updateAgentWeb.
        agentWeb?.let(agent)
    }

    private fun updateAgentWeb(web: AgentWeb?) {
        // Listeners fire only for a non-null web that differs from the current one, so passing the
        // same instance again does not replay them; they run before agentWeb is reassigned.
        if (web != agentWeb && web != null) {
            webListeners.forEach {
                it(web)
            }
        }
        agentWeb = web
    }

    private class SonicWebClient(private val getter: SonicWebLoader) : MiddlewareWebClientBase() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            getter.withSonicClient {
                this.pageFinish(url)
            }
        }

        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            // The Sonic response is used only when requestResource yields a WebResourceResponse;
            // null or any other type falls through to the default interception.
            return getter.withSonicClient {
                requestResource(request.url.toString()) as? WebResourceResponse
            } ?: super.shouldInterceptRequest(view, request)
        }
    }

    private class SonicClientBridge(private val getter: SonicWebLoader) : SonicSessionClient() {
        override fun loadUrl(url: String, extraData: Bundle?) {
            // Routed through addWebListener so a load the session requests before the AgentWeb
            // exists is deferred until it does.
            getter.addWebListener {
                urlLoader.loadUrl(url)
            }
        }

        override fun loadDataWithBaseUrl(
            baseUrl: String,
            data: String,
            mimeType: String,
            encoding: String,
            historyUrl: String
        ) {
            getter.addWebListener {
                urlLoader.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
            }
        }

        override fun loadDataWithBaseUrlAndHeader(
            baseUrl: String,
            data: String,
            mimeType: String,
            encoding: String,
            historyUrl: String,
            headers: HashMap<String, String>
        ) {
            // The headers are not passed on; the data loads exactly as in loadDataWithBaseUrl.
            loadDataWithBaseUrl(
                baseUrl,
                data,
                mimeType,
                encoding,
                historyUrl
            )
        }
    }

    private fun createWebClient(): MiddlewareWebClientBase {
        return SonicWebClient(this)
    }

    /**
     * Tears down the session, then the delegate, then runs the callbacks, and finally empties both
     * lists.
     */
    private fun destroy() {
        sonicSession?.destroy()
        delegate.destroy()

        destroyCallbacks.forEach {
            it()
        }

        destroyCallbacks.clear()
        webListeners.clear()
    }

    private suspend fun initSonicSession(url: String?) {
        sonicSession?.destroy()
        // A null url becomes an empty string for createSession.
        val uri = url ?: ""

        val sessionBuilder = SonicSessionConfig.Builder()
        val sonicConfig = SonicConfigHolder()
        val configBuilder = SonicConfig.Builder()

        // Dispatched before any builder is used, so handlers can fill sonicConfig and change the
        // builders and runtime config that follow.
        delegate.sessionDispatcher(SessionEvent(sonicConfig))

        val sessionConfigBuilder = sonicConfig.sessionConfigBuilder(sessionBuilder)
        SonicEngine.createInstance(
            WebSonicRuntime(ActivityStackManager.getApplicationContext()).also {
                sonicConfig.sessionAction(it.config)
            },
            sonicConfig.configBuilder(configBuilder).build()
        )

        // wait until the Sonic engine is ready
        while (true) {
            // Polls every 10 ms by suspending rather than blocking the main thread, with no
            // timeout.
            if (SonicEngine.getInstance().isSonicAvailable) break else delay(10)
        }
        // Set after the config chain, so it overrides any value the chain gave.
        sessionConfigBuilder.setSupportLocalServer(true)
        sonicSession = SonicEngine.getInstance().createSession(
            uri,
            sessionConfigBuilder.build()
        )
        // The session may call loadUrl or loadData on the client from here on, and those calls are
        // queued through addWebListener until the AgentWeb exists.
        sonicSession?.bindClient(sonicClient)


        val webConfig = WebConfigHolder()
        val configurator = WebConfigurator(webConfig)
        delegate.configDispatcher(configurator)

        // Index -1 appends to the parent, and LayoutParams(-1, -1) is MATCH_PARENT in both
        // directions.
        val web = webConfig.agentBuilderChain(delegate.agentHolder.builder)
            .setAgentWebParent(
                delegate.agentHolder.viewGetter(delegate.agentHolder.container()) as ViewGroup,
                -1,
                ViewGroup.LayoutParams(-1, -1)
            )
            .let {
                webConfig.indicatorBuilderChain(it)
            }
            .let {
                webConfig.commonBuilderChain(
                    it.useDefaultIndicator(getColor(R.color.valvozo_red), 1)
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                        .interceptUnkownUrl()
                        .setAgentWebWebSettings(CleanUaWebSettings(webConfig.settingsChain))
                        .useMiddlewareWebClient(MapRouteWebClient())
                        .useMiddlewareWebClient(createWebClient())
                )
            }.createAgentWeb()
            .go(null)

        // Runs every queued listener, including reloads from refresh and loads from the Sonic
        // client.
        updateAgentWeb(web)

        // Done after the AgentWeb is published, so loads the session triggers now reach a live web
        // view.
        sonicClient.clientReady()

        // With no lifecycle owner, no observer is added and destroy is never called from here.
        withLifecycleOwner {
            observeLifecycle(lifecycle, web)
        }
    }

    private fun observeLifecycle(lifecycle: Lifecycle, web: AgentWeb) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                web.webLifeCycle.onResume()
            }

            override fun onPause(owner: LifecycleOwner) {
                web.webLifeCycle.onPause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // The web view's own lifecycle is destroyed before the loader's cleanup runs.
                web.webLifeCycle.onDestroy()
                destroy()
            }
        })
    }
}
