package com.zx.common.layer.core

import android.graphics.Rect

/**
 * 存储图层的目标位置和可用空间信息。
 *
 * @property targetRect 图层应该显示的目标矩形
 * @property parentRect 图层可以显示的父容器矩形
 */
class RectInfo {
    /**
     * 图层在屏幕中的目标位置。
     */
    var targetRect: Rect = Rect()

    /**
     * 图层可以显示的父容器矩形。
     */
    var parentRect: Rect = Rect()

    // 中心定位
    private var center = false

    fun isCenter(): Boolean = center

    /**
     * 检查targetRect是否在parentRect内部。
     *
     * @return 如果targetRect完全在parentRect内部返回true
     */
    fun isTargetInParent(): Boolean {
        // Rect.contains is false when parentRect is empty, so with the default parentRect
        // applyRect never copies the target into margins. Shared edges still count as inside.
        return parentRect.contains(targetRect)
    }

    /**
     * 判断指定的点是否在 targetRect 内部。
     * 边界逻辑：包含左边界和上边界，不包含右边界和下边界。
     */
    fun containsPoint(x: Int, y: Int): Boolean {
        return targetRect.contains(x, y)
    }

    /**
     * 返回 RectInfo 的字符串表示形式，便于调试。
     */
    override fun toString(): String {
        return "RectInfo(targetRect=$targetRect, parentRect=$parentRect, isCenter=$center)"
    }
}
