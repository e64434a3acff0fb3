package com.alibaba.baichuan.android.trade.page;

/** Stand-in for Baichuan's goods detail page (com.alibaba.baichuan, not on Maven Central): the item's Taobao page. */
public class AlibcDetailPage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    public String getUrl() {
        return "https://item.taobao.com/item.htm?id=" + itemId;
    }
}
