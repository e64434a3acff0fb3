package com.download.library;

import android.content.Context;

/**
 * Stand-in for the Downloader library's entry (com.download.library, not on Maven Central),
 * under the short names its callers use: dv() is the shared instance, D(context) starts a request.
 */
public final class d {
    private static final d INSTANCE = new d();

    public static d dv() {
        return INSTANCE;
    }

    public o<m> D(Context context) {
        return new o<>(context.getApplicationContext(), new m());
    }
}
