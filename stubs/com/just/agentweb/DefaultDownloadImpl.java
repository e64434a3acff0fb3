package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.d;
import com.download.library.f;
import com.download.library.o;

/**
 * Stand-in for AgentWeb's download listener (com.just.agentweb, not on Maven Central): a file
 * link the web view cannot show becomes a download request, which is queued unless the
 * permission interceptor stops it.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;
    private final PermissionInterceptor permissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.permissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (permissionInterceptor != null && permissionInterceptor.intercept(url, permissions, "download")) {
            return;
        }
        taskEnqueue(createResourceRequest(url));
    }

    protected o<?> createResourceRequest(String url) {
        return d.dv().D(activity).M(url);
    }

    protected void taskEnqueue(o<?> request) {
        request.c(new f());
    }
}
