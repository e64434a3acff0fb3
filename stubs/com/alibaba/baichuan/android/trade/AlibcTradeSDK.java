package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * Stand-in for Baichuan's SDK entry (com.alibaba.baichuan, not on Maven Central), a plain
 * stand-in: init has nothing to reach, so it marks the SDK ready and answers onSuccess on the
 * main thread. Login and trade calls fail until it has run.
 */
public final class AlibcTradeSDK {
    private static volatile boolean initialized;

    private AlibcTradeSDK() {
    }

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
