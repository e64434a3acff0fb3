package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * Stand-in for AgentWeb's default web client (com.just.agentweb, not on Maven Central): the last
 * client of the chain. Web links load in the web view; a link of another scheme opens the app
 * that takes it (DERECT) and is kept from the web view when unknown links are intercepted; a
 * main-frame error goes to the UI controller.
 */
public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays { DERECT }

    private final Activity activity;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final AgentWebUIControllerImplBase uiController;

    DefaultWebClient(Activity activity, OpenOtherPageWays ways, boolean interceptUnknownUrl,
                     AgentWebUIControllerImplBase uiController) {
        this.activity = activity;
        this.openOtherPageWays = ways;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.uiController = uiController;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handle(request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(url);
    }

    private boolean handle(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("data") || scheme.equals("file")) {
            return false;
        }
        if (openOtherPageWays == OpenOtherPageWays.DERECT) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return true;
                }
            } catch (URISyntaxException | ActivityNotFoundException e) {
                // falls through: nothing can take the link
            }
        }
        return interceptUnknownUrl;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        uiController.onMainFrameError(view, errorCode, description, failingUrl);
    }
}
