package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for GDT's reward video ad (com.qq.e, not on Maven Central), a plain stand-in: there is
 * no ad network, so loading answers onError (no ad) on the main thread and nothing is shown.
 */
public class RewardVideoAD {
    public static final int ERROR_NO_AD = 5004;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new AdError(ERROR_NO_AD, "no ad: the ad network is not available")));
    }

    public void showAD() {
    }
}
