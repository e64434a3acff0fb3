package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

/**
 * Stand-in for Baichuan's affiliate parameters (com.alibaba.baichuan, not on Maven Central). The
 * stand-in books no commission, so they travel with the request and are not sent anywhere.
 */
public class AlibcTaokeParams {
    public String pid;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
    }
}
