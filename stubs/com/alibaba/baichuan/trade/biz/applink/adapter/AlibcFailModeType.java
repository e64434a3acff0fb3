package com.alibaba.baichuan.trade.biz.applink.adapter;

/**
 * Stand-in for Baichuan's fallback choice (com.alibaba.baichuan, not on Maven Central): what
 * happens when the Taobao app cannot open a page: show it as H5 in the given web view, or send
 * the user to download the app (which the stand-in reports as a failure).
 */
public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5,
    AlibcNativeFailModeJumpDOWNLOAD
}
