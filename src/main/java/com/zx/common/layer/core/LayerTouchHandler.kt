/*
 * Decides for each touch event whether a layer consumes it, returning true to consume. The
 * companion offers a hit test against a view's global visible area and a lambda adapter. It also
 * has three presets: forwarding to the view's own onTouchEvent, hiding the layer, and consuming
 * everything.
 */
package com.zx.common.layer.core

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

/**
 * 图层触摸事件接口。
 */
fun interface LayerTouchHandler {
    /**
     * 触摸事件
     */
    fun onTouch(stateHandler: LayerState, view: View, event: MotionEvent): Boolean

    companion object {
        /**
         * 判断坐标点是否在视图的全局可见区域内
         */
        fun isPointInView(x: Int, y: Int, view: View): Boolean {
            val location = Rect()
            // A view with no visible area fails the hit test for every point.
            if (view.getGlobalVisibleRect(location)) {
                return location.contains(x, y)
            }
            return false
        }

        fun fromFunction(invoke: (LayerState, View, MotionEvent) -> Boolean): LayerTouchHandler =
            object : LayerTouchHandler {
                override fun onTouch(stateHandler: LayerState, view: View, event: MotionEvent): Boolean {
                    return invoke(stateHandler, view, event)
                }
            }

        /** 默认实现：向下透传给视图 */
        val forward: LayerTouchHandler = fromFunction { _, view, motionEvent ->
            view.onTouchEvent(motionEvent)
        }

        /** 点击即隐藏 */
        val hideOnTouch: LayerTouchHandler = fromFunction { layerState, _, _ ->
            layerState.hide()
            // The event is reported as consumed after the layer hides.
            true
        }

        /**
         * 消费事件。所有事件都不往下透传。
         */
        val CONSUME: LayerTouchHandler = fromFunction { _, _, _ ->
            // 返回 true 表示拦截事件
            true
        }
    }
}
