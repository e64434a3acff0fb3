package com.zx.common.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable

/**
 * Fills this background drawable (a shape or a plain colour) with [color], keeping its shape.
 */
fun Drawable?.setDrawableBg(color: Int) {
    when (val drawable = this?.mutate()) {
        is GradientDrawable -> drawable.setColor(color)
        is ShapeDrawable -> drawable.paint.color = color
        is ColorDrawable -> drawable.color = color
        else -> drawable?.setTint(color)
    }
}
