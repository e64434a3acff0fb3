package com.alibaba.baichuan.trade.biz.context;

/**
 * Stand-in for Baichuan's trade result (com.alibaba.baichuan, not on Maven Central). The stand-in
 * takes no payment, so no trade ever succeeds and none is made.
 */
public class AlibcTradeResult {
    private AlibcTradeResult() {
    }
}
