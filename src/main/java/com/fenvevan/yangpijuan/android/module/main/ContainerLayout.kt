/*
 * A ConstraintLayout that can render its whole subtree through a zero-saturation color filter, so
 * children appear grayscale while the login session is valid.
 */
package com.fenvevan.yangpijuan.android.module.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.LoginManager

class ContainerLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val paint = Paint().also {
        it.colorFilter = ColorMatrixColorFilter(ColorMatrix().also { colorMatrix ->
            colorMatrix.setSaturation(0f)
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        // 以灰度绘制子视图
        if (LoginManager.instance.isSessionValid()) {
            // Children drawn after this call go into an offscreen layer covering the full measured
            // size, which is composited with the filtered paint.
            canvas.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
        }
        super.dispatchDraw(canvas)
    }

}
