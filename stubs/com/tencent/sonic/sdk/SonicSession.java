package com.tencent.sonic.sdk;

import android.util.Log;

/**
 * Stand-in for VasSonic's session (com.tencent.sonic, not on Maven Central): it keeps no cache
 * and serves no preloaded data; once its client is ready it has the client load the URL, and the
 * web view fetches every resource itself.
 */
public class SonicSession {
    private static final String TAG = "SonicSession";
    private final String url;
    private final SonicRuntime runtime;
    private SonicSessionClient client;

    SonicSession(String url, SonicRuntime runtime) {
        this.url = url;
        this.runtime = runtime;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null) {
            return false;
        }
        this.client = client;
        client.session = this;
        return true;
    }

    void onClientReady() {
        runtime.log(TAG, Log.INFO, "client ready, loading " + url);
        client.loadUrl(url, null);
    }

    void onClientPageFinished(String pageUrl) {
        runtime.log(TAG, Log.DEBUG, "page finished " + pageUrl);
    }

    public void destroy() {
        if (client != null) {
            client.session = null;
            client = null;
        }
    }
}
