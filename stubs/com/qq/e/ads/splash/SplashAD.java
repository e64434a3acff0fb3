package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for GDT's splash ad (com.qq.e, not on Maven Central), a plain stand-in: there is no ad
 * network, so fetching answers onNoAD on the main thread after the fetch delay and shows nothing.
 */
public class SplashAD {
    public static final int ERROR_NO_AD = 5004;

    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad: the ad network is not available")),
                Math.max(fetchDelay, 0));
    }
}
