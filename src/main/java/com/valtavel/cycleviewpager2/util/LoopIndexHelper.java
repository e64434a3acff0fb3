package com.valtavel.cycleviewpager2.util;

/**
 * 索引转换辅助类
 */
public class LoopIndexHelper {

    /**
     * 将position转为真实position，即转为真实的数据index
     *
     * @param position     轮播图index
     * @param realItemSize 数据item的数量
     * @return 真实position
     */
    public static int toRealPosition(int position, int realItemSize) {
        // Position 0 mirrors the last item and realItemSize + 1 mirrors the first. E.g. with size
        // 3: 0→2, 1→0, 3→2, 4→0.
        return position == 0 ? realItemSize - 1 : (position == realItemSize + 1 ? 0 : position - 1);
    }

}
