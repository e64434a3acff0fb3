package com.just.agentweb;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's chrome client middleware (com.just.agentweb, not on Maven Central): a
 * WebChromeClient link of a chain; calls passed on through super go to the next client.
 */
public class MiddlewareWebChromeBase extends WebChromeClient {
    private WebChromeClient next = new WebChromeClient();

    final WebChromeClient setNext(WebChromeClient next) {
        this.next = next;
        return this;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        next.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        next.onProgressChanged(view, newProgress);
    }
}
