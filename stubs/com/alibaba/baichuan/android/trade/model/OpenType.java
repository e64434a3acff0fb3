package com.alibaba.baichuan.android.trade.model;

/** Stand-in for Baichuan's open type (com.alibaba.baichuan, not on Maven Central): Native tries the Taobao app first. */
public enum OpenType {
    Native
}
