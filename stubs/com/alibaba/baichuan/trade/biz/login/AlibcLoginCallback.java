package com.alibaba.baichuan.trade.biz.login;

/** Stand-in for Baichuan's login callback (com.alibaba.baichuan, not on Maven Central). */
public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
