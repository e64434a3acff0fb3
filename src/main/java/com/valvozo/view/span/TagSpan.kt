/*
 * Draws a drawable in place of its span of text, sized to the paint's font. getSize reports a
 * width scaled to the font's height and leaves the line's metrics unchanged. draw places the
 * drawable from the ascent to the descent around the baseline.
 */
package com.valvozo.view.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Draws an icon (a platform's tag) in place of the text it spans, as high as the text's font and
 * centred on its line.
 */
class TagSpan(context: Context, @DrawableRes iconRes: Int) : ReplacementSpan() {
    private val drawable = ContextCompat.getDrawable(context, iconRes)

    private fun width(height: Int): Int {
        val d = drawable ?: return 0
        // Keeps the drawable's proportions: a 60×30 drawable at a font height of 20 gives a width
        // of 40. With no intrinsic height it is drawn square, and with no drawable the width is 0.
        return if (d.intrinsicHeight > 0) d.intrinsicWidth * height / d.intrinsicHeight else height
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val metrics = paint.fontMetricsInt
        // The paint's own metrics are copied, so the icon leaves the line height where the text
        // alone would put it.
        fm?.let {
            it.ascent = metrics.ascent; it.descent = metrics.descent
            it.top = metrics.top; it.bottom = metrics.bottom
        }
        return width(metrics.descent - metrics.ascent)
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        val d = drawable ?: return
        val metrics = paint.fontMetricsInt
        val height = metrics.descent - metrics.ascent
        // Ascent is negative: a baseline of 50 with ascent -16 and descent 4 gives a top of 34 and
        // a bottom of 54.
        val iconTop = y + metrics.ascent
        d.setBounds(x.toInt(), iconTop, x.toInt() + width(height), iconTop + height)
        d.draw(canvas)
    }
}
