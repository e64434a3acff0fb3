/*
 * Both entry points end in open on the main looper: openByBizCode turns the page into its URL and
 * hands the bizCode over as the identity, which, like the taoke and track parameters and backUrl,
 * is never read, so none of them changes where the page opens.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Stand-in for Baichuan's trade pages (com.alibaba.baichuan, not on Maven Central), a plain
 * stand-in that takes no payment: on the main thread it opens the page in the Taobao app when one
 * is installed (Native), else as H5 in the given web view when the fallback is H5 and there is
 * one; otherwise, or before the SDK's init, it answers onFailure. onTradeSuccess is never called.
 */
public final class AlibcTrade {
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_CANNOT_OPEN = 1002;
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    private AlibcTrade() {
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                open(activity, url, webView, webViewClient, webChromeClient, showParams, callback));
    }

    public static void openByBizCode(Activity activity, AlibcDetailPage page, WebView webView,
                                     WebViewClient webViewClient, WebChromeClient webChromeClient, String bizCode,
                                     AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                     Map<String, String> trackParams, AlibcTradeCallback callback) {
        openByUrl(activity, bizCode, page.getUrl(), webView, webViewClient, webChromeClient,
                showParams, taokeParams, trackParams, callback);
    }

    private static void open(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                             WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTradeCallback callback) {
        if (!AlibcTradeSDK.isInitialized()) {
            callback.onFailure(ERROR_NOT_INITIALIZED, "AlibcTradeSDK.asyncInit has not run");
            return;
        }
        if (url == null || url.isEmpty()) {
            callback.onFailure(ERROR_CANNOT_OPEN, "no url");
            return;
        }
        // The Taobao app is tried only when clientType is exactly "taobao"; any other value goes
        // straight to the H5 fallback check.
        if (showParams.openType == OpenType.Native && "taobao".equals(showParams.clientType) && activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(TAOBAO_PACKAGE);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        if (showParams.nativeOpenFailedMode == AlibcFailModeType.AlibcNativeFailModeJumpH5 && webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
            return;
        }
        callback.onFailure(ERROR_CANNOT_OPEN, "the Taobao app is not installed: " + url);
    }
}
