package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's UI controller (com.just.agentweb, not on Maven Central): told when the
 * main page fails to load; by default the web view shows its own error page.
 */
public class AgentWebUIControllerImplBase {
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
