package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Stand-in for JD Kepler (com.kepler.jd, not on Maven Central), a plain stand-in: init succeeds
 * when it is given an app key and secret; a goods page opens in the JD app when one is installed
 * (status 0), else the listener hears 3 (no JD app), or 2 when the SDK is not initialised or the
 * link is not a web link. Answers come on the main thread.
 */
public final class KeplerApiManager {
    private static final String JD_PACKAGE = "com.jingdong.app.mall";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();
    private static volatile boolean initialized;

    private KeplerApiManager() {
    }

    public static void asyncInitSdk(Application application, String appKey, String keySecret, AsyncInitListener listener) {
        boolean ok = appKey != null && !appKey.isEmpty() && keySecret != null && !keySecret.isEmpty();
        initialized = ok;
        MAIN.post(ok ? listener::onSuccess : listener::onFailure);
    }

    public static WebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public static final class WebViewService {
        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
            MAIN.post(() -> {
                Uri uri = Uri.parse(url);
                if (!initialized || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                    action.onStatus(2, "cannot open " + url);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(JD_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    action.onStatus(3, "the JD app is not installed");
                    return;
                }
                context.startActivity(intent);
                action.onStatus(0, url);
            });
        }
    }
}
