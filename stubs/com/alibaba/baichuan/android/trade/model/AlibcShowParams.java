package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

/**
 * Stand-in for Baichuan's show parameters (com.alibaba.baichuan, not on Maven Central): how a
 * page is opened. backUrl is where the Taobao app would return to.
 */
public class AlibcShowParams {
    public OpenType openType;
    public String clientType;
    public String backUrl;
    public AlibcFailModeType nativeOpenFailedMode;
}
