package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's default settings (com.just.agentweb, not on Maven Central): JavaScript
 * and DOM storage on, pages fit the screen, mixed content allowed as a browser would; the
 * download listener is set on the web view.
 */
public class AgentWebSettingsImpl implements IAgentWebSettings<WebSettings>, WebListenerManager {

    @Override
    public IAgentWebSettings<?> toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return this;
    }

    /** Called before toSetting and setDownloader, with the AgentWeb being built. */
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }
}
