/*
 * Unlike the library, which also handles file choosers, permission requests, full-screen video and
 * its own error page, this stub only builds a web view with a progress line, chains the middleware
 * clients, adds the JavaScript interfaces and loads the URL.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AgentWeb (com.just.agentweb, not served by Maven Central), written from the app's
 * callers: puts an android.webkit.WebView with a thin progress line into the given parent, chains
 * the middleware clients in the order they were added (the first added sees each call first),
 * adds the JavaScript interfaces and loads the URL.
 */
public class AgentWeb {
    private final WebView webView;
    private final WebCreator webCreator = new WebCreator();
    private final UrlLoader urlLoader = new UrlLoader();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    private AgentWeb(CommonBuilder b) {
        AgentBuilder a = b.agentBuilder;
        FrameLayout frame = new FrameLayout(a.activity);
        webView = new WebView(a.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        View indicator = new View(a.activity);
        indicator.setBackgroundColor(b.indicatorColor);
        indicator.setVisibility(View.GONE);
        int height = (int) (b.indicatorHeightDp * a.activity.getResources().getDisplayMetrics().density + 0.5f);
        frame.addView(indicator, new FrameLayout.LayoutParams(0, height, Gravity.TOP));
        a.parent.addView(frame, a.index, a.layoutParams);

        b.settings.bindAgentWebSupport(this);
        b.settings.toSetting(webView);
        b.settings.setDownloader(webView, new DefaultDownloadImpl(a.activity, webView, null));
        for (Map.Entry<String, Object> e : b.javascriptInterfaces.entrySet()) {
            webView.addJavascriptInterface(e.getValue(), e.getKey());
        }
        WebViewClient client = new DefaultWebClient(a.activity, b.openOtherPageWays, b.interceptUnknownUrl, b.uiController);
        for (int i = b.webClients.size() - 1; i >= 0; i--) {
            client = b.webClients.get(i).setNext(client);
        }
        webView.setWebViewClient(client);
        WebChromeClient chrome = new ProgressChrome(frame, indicator);
        for (int i = b.webChromes.size() - 1; i >= 0; i--) {
            chrome = b.webChromes.get(i).setNext(chrome);
        }
        webView.setWebChromeClient(chrome);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    /** Goes one page back in the web view's history; false when there is none. */
    public boolean back() {
        // The library's back() first leaves full-screen video when it is showing, while this stub
        // only goes back in the web view's history.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** The app sets no permission interceptor, so downloads go on without one. */
    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }

        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            webView.stopLoading();
            ViewGroup frame = (ViewGroup) webView.getParent();
            if (frame != null && frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            webView.destroy();
        }
    }

    public static final class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        int index;
        ViewGroup.LayoutParams layoutParams;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder agentBuilder;

        IndicatorBuilder(AgentBuilder agentBuilder) {
            this.agentBuilder = agentBuilder;
        }

        /** A progress line of the given colour and height (dp) along the top of the page. */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            return new CommonBuilder(agentBuilder, color, heightDp);
        }
    }

    public static final class CommonBuilder {
        final AgentBuilder agentBuilder;
        final int indicatorColor;
        final int indicatorHeightDp;
        final List<MiddlewareWebClientBase> webClients = new ArrayList<>();
        final List<MiddlewareWebChromeBase> webChromes = new ArrayList<>();
        final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
        AgentWebSettingsImpl settings = new AgentWebSettingsImpl();
        AgentWebUIControllerImplBase uiController = new AgentWebUIControllerImplBase();
        DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        boolean interceptUnknownUrl;

        CommonBuilder(AgentBuilder agentBuilder, int indicatorColor, int indicatorHeightDp) {
            this.agentBuilder = agentBuilder;
            this.indicatorColor = indicatorColor;
            this.indicatorHeightDp = indicatorHeightDp;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        /** Links of schemes the web view cannot load are kept from it. */
        public CommonBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(AgentWebSettingsImpl settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            webClients.add(client);
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            webChromes.add(chrome);
            return this;
        }

        public CommonBuilder addJavascriptInterface(String name, Object object) {
            javascriptInterfaces.put(name, object);
            return this;
        }

        public CommonBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            uiController = controller;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** Loads the URL when there is one; a null URL leaves the page for a later load. */
        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.urlLoader.loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Last of the chrome chain: stretches the progress line and hides it when the page is done. */
    private static final class ProgressChrome extends WebChromeClient {
        private final View frame;
        private final View indicator;

        ProgressChrome(View frame, View indicator) {
            this.frame = frame;
            this.indicator = indicator;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ViewGroup.LayoutParams lp = indicator.getLayoutParams();
            lp.width = frame.getWidth() * newProgress / 100;
            indicator.setLayoutParams(lp);
            indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
