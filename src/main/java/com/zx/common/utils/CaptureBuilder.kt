/*
 * Wraps a view with a capture config and changes that config in place through chained setters,
 * each returning this same builder.
 */
package com.zx.common.utils

import android.graphics.Bitmap
import android.view.View

class CaptureBuilder internal constructor(val view : View , private val config : CaptureConfig = CaptureConfig()) {
    /**
     * Returns a separate CaptureConfig, so later setter calls do not change this snapshot.
     */
    fun copyConfig() = config.copy()
    /**
     * 指定高度
     */
    fun setHeight(height : Int) : CaptureBuilder {
        config.height = height
        return this
    }
    /**
     * 指定宽度
     */
    fun setWidth(width : Int) : CaptureBuilder {
        config.width = width
        return this
    }
    /**
     * Sets the bitmap pixel format kept in the config.
     */
    fun setConfig(config : Bitmap.Config) : CaptureBuilder {
        this.config.config = config
        return this
    }
    fun setAfterAction(method : suspend (View) -> Unit) : CaptureBuilder {
        config.afterAction = method
        return this
    }
    fun setCaptureAction(method : suspend (View) -> Unit) : CaptureBuilder {
        config.captureAction = method
        return this
    }
}
