package com.alibaba.baichuan.android.trade.callback;

/** Stand-in for Baichuan's init callback (com.alibaba.baichuan, not on Maven Central). */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
