/*
 * Scales width and height so one side equals targetSize while the aspect ratio is kept, computing
 * the result once in init.
 */
package com.zx.common.utils

/**
 * 计算放大后或缩小后的Size
 */
class ScaledSize(val width: Int, val height: Int, private val targetSize: Int) {
    private var aspectRatio: Float = -1F //宽高比
    private var scale = 1F
    var scaledHeight: Int = -10
        private set
    var scaledWidth: Int = -10
        private set

    init {
        if (width > 0 && height > 0) {
            aspectRatio = 1F * width / height
        }

        // Width is matched when targetSize equals the screen width, otherwise height. With a
        // screen-width target of 720, 1080x1920 gives scale 1.5 and 720x1280; with a target of 480
        // that is not the screen width, scale is 4 and the result is 270x480.
        scale = if (targetSize == ExtensionsUtils.getScreenWidth()) {
            1F * width / targetSize
        } else {
            1F * height / targetSize
        }

        scaledHeight = (height / scale).toInt()
        scaledWidth = (width / scale).toInt()
        Log.logd("width=$scaledWidth")
        Log.logd("height=$scaledHeight")
    }

    /**
     * Equality and hash use only the inputs, not the scaled sizes derived from them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScaledSize) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return targetSize == other.targetSize
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + targetSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height, targetSize=$targetSize)"
    }
}
