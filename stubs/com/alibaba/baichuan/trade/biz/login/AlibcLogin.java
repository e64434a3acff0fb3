package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

import java.util.UUID;

/**
 * Stand-in for Baichuan's Taobao login (com.alibaba.baichuan, not on Maven Central), a plain
 * stand-in with no Taobao account behind it: after the SDK's init, showLogin counts as the user
 * signing in and answers onSuccess on the main thread with a made-up open id (one for the
 * process) and no nickname; the login lasts for the process. Before init it answers onFailure.
 */
public final class AlibcLogin {
    public static final int ERROR_NOT_INITIALIZED = 1001;
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static final String OPEN_ID = "tb-" + UUID.randomUUID().toString().replace("-", "");

    private volatile boolean login;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return login;
    }

    public void showLogin(AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AlibcTradeSDK.isInitialized()) {
                callback.onFailure(ERROR_NOT_INITIALIZED, "AlibcTradeSDK.asyncInit has not run");
                return;
            }
            login = true;
            callback.onSuccess(0, OPEN_ID, null);
        });
    }
}
