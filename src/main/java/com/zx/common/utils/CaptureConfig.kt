/*
 * Holds the settings for one capture: target width and height, a pixel format, a timeout, and
 * suspend hooks that each receive the view. Every hook defaults to an empty lambda, so a step left
 * unset does nothing. The copy method builds an independent instance whose fields can change
 * without touching the source.
 */
package com.zx.common.utils

import android.graphics.Bitmap
import android.view.View

/**
 * 截屏配置
 */
class CaptureConfig {
    /**
     * 指定宽度
     */
    var width: Int = -10
    /**
     * 指定高度
     */
    var height: Int = -10
    /**
     * 截屏前执行的操作
     */
    var beforeAction: suspend (View) -> Unit = {}
    /**
     * 截屏后执行的操作
     */
    var afterAction: suspend (View) -> Unit = {}
    /**
     * 开始截屏时执行的操作
     */
    var enterAction: suspend (View) -> Unit = {}
    /**
     * 退出时执行的操作
     */
    var exitAction: suspend (View) -> Unit = {}
    /**
     * 捕捉元素所需执行的方法
     */
    var captureAction: suspend (View) -> Unit = {}
    /**
     * 执行完毕后恢复操作
     */
    var resetAction: suspend (View) -> Unit = {}
    /**
     * 超时时间
     */
    var timeoutMillis = 1000L * 10
    /**
     * 图片格式
     */
    var config = Bitmap.Config.ARGB_8888
    /**
     * 拷贝副本
     */
    fun copy(): CaptureConfig {
        // The new instance is built with defaults, then all ten properties are overwritten, so the
        // copy matches the source; hook lambdas are shared by reference.
        val copiedConfig = CaptureConfig()
        copiedConfig.exitAction = exitAction
        copiedConfig.enterAction = enterAction
        copiedConfig.beforeAction = beforeAction
        copiedConfig.afterAction = afterAction
        copiedConfig.captureAction = captureAction
        copiedConfig.resetAction = resetAction
        copiedConfig.timeoutMillis = timeoutMillis
        copiedConfig.config = config
        copiedConfig.width = width
        copiedConfig.height = height
        return copiedConfig
    }
    companion object {

    }
}
