/*
 * An image view that maps rectangles given in design coordinates to tap handlers. Taps go through
 * a GestureDetector. On a single tap up, the registered areas are sorted by area, smallest first,
 * and the first whose rectangle contains the tap has its listener called. That rectangle is scaled
 * from the design size to the measured size before the check. setDesignWidth and setDesignHeight
 * set the design size used for scaling and flush any pending areas into the list.
 */
package com.zx.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat

class ImageRectClickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr),
    Comparator<ImageRectClickView.ClickArea> {
    private var designHeight = 0
    private var designWidth = 0
    private val list = ArrayList<ClickArea>()
    private val rect = Rect()
    private val pendingAreas = ArrayList<ClickArea>()

    private val listener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            var handled = false
            // Sorting by area means a small area nested inside a larger one wins the tap. The loop
            // returns as soon as one area reports handling it.
            list.sortedWith(this@ImageRectClickView).forEach {
                if (!handled) {
                    handled = it.handleTouch(e, this@ImageRectClickView)
                }
                if (handled) {
                    return true
                }
            }
            return handled
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true from onDown lets the detector keep receiving the gesture and report
            // the single tap.
            return true
        }
    }
    private val gestureDetector = GestureDetectorCompat(context, listener)

    /**
     * 获取到控件的[GestureDetector.SimpleOnGestureListener]
     */
    fun getListener(): GestureDetector.SimpleOnGestureListener {
        return listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    fun setDesignHeight(height: Int) {
        designHeight = height
        flushPendingAreas()
    }

    fun setDesignWidth(width: Int) {
        designWidth = width
        flushPendingAreas()
    }

    private fun flushPendingAreas() {
        if (designHeight > 0 && designWidth > 0) {
            // The design rectangle becomes (0, 0, designWidth, designHeight) only once both sides
            // are positive.
            rect[0, 0, designWidth] = designHeight
        }
        if (pendingAreas.isNotEmpty()) {
            pendingAreas.forEach {
                addClickArea(
                    RectF(
                        rect.left + it.rect.left, rect.top + it.rect.top,
                        rect.right - it.rect.right, rect.bottom - it.rect.bottom
                    ), it.listener
                )
            }
            pendingAreas.clear()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (null == canvas || drawable == null) {
            return
        }
    }

    private fun scaleRect(f: RectF): RectF {
        // Until both design sides are set, area rectangles are used unscaled, as view pixels.
        if (designHeight == 0 || designWidth == 0) {
            return f
        }
        val rectF = RectF(f)
        Matrix().let {
            // Scaling is anchored at the origin. For example, a design width of 1080 with a view
            // measured 540 wide gives a width scale of 0.5, so a left edge of 200 maps to 100.
            it.setScale(getWidthScale(), getHeightScale(), 0F, 0F)
            it.mapRect(rectF)
        }
        return rectF
    }

    private fun getWidthScale(): Float {
        return measuredWidth.toFloat() / designWidth
    }

    private fun getHeightScale(): Float {
        return measuredHeight.toFloat() / designHeight
    }

    private fun insertArea(
        list: MutableList<ClickArea>,
        f: RectF,
        listener: OnClickListener,
    ) {
        // A rectangle equal to an existing one replaces that area's listener instead of adding a
        // duplicate.
        list.find { it.rect == f }.let {
            if (null == it) {
                list.add(ClickArea(f, listener))
            } else {
                it.listener = listener
            }
        }
    }

    /**
     * 清空所有注册的点击区域
     */
    fun reset() {
        // Only the registered list is cleared; the design size and pending areas are left as they
        // are.
        list.clear()
    }

    /**
     * 向单击列表中添加一个点击区域
     */
    fun addClickArea(rect: RectF, listener: OnClickListener) {
        insertArea(list, rect, listener)
    }

    /**
     * 使用[Function1]作为监听器的[addClickArea]
     */
    fun addClickAction(rect: RectF, listener: (View) -> Unit) {
        addClickArea(rect, View.OnClickListener { listener.invoke(it) })
    }

    /**
     * 使用[Function1]作为监听器的[addClickArea]
     */
    fun addClickActionRect(rect: Rect, listener: (View) -> Unit) {
        addClickAction(
            RectF(
                rect.left.toFloat(), rect.top.toFloat(),
                rect.right.toFloat(), rect.bottom.toFloat()
            ), listener
        )
    }

    /**
     * 默认的按面积升序
     */
    override fun compare(o1: ClickArea, o2: ClickArea): Int {
        // Equal areas compare as 0, and sortedWith is stable, so such areas keep their insertion
        // order.
        return (o1.getSize()).compareTo(o2.getSize())
    }

    /**
     * 点击区域对象
     */
    class ClickArea(val rect: RectF, var listener: OnClickListener) {

        fun getSize(): Float {
            return rect.height() * rect.width()
        }

        fun handleTouch(motionEvent: MotionEvent, imageRectClickView: ImageRectClickView): Boolean {
            // Scaling happens on each tap using the current measured size, so stored rectangles
            // stay in design units.
            if (imageRectClickView.scaleRect(rect)
                    .contains(motionEvent.x, motionEvent.y)
            ) {
                listener.onClick(imageRectClickView)
                return true
            }
            return false
        }
    }
}
