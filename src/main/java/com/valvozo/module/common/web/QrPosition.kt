/*
 * Holds a QR code's placement as nullable ratios, plus pixel coordinates starting at zero.
 */
package com.valvozo.module.common.web

data class QrPosition(val xRatio: Float?, val yRatio: Float?, val sizeRatio: Float?) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore the pixel fields.
     */
    var pixelX: Int = 0
    var pixelY: Int = 0
}
