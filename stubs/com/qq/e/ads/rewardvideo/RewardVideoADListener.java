package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/** Stand-in for GDT's reward video listener (com.qq.e, not on Maven Central). */
public interface RewardVideoADListener {
    void onADLoad();

    void onError(AdError error);
}
