/*
 * A custom View that draws one line of text and, when the text is wider than the view, scrolls it
 * left one pixel per step for a requested number of passes. Setters chain, then init() builds the
 * TextPaint from the stored colour and size, and layoutView() recomputes the text width and a
 * vertically centred baseline. start() launches a background coroutine that calls moving() with a
 * 10 ms delay between steps until stop() clears the state, while onDraw paints the text at
 * scrollOffset.
 */
package com.valvozo.module.main.me.notice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.valvozo.R
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor
import com.zx.common.utils.getLifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mText: String = ""
    private var viewWidth = 0
    private var viewHeight = 0
    private var mTextColor = R.color.valvozo_text_black
    private var textSize = 40f
    private var scrollOffset = 0
    /**
     * Starts at zero from the empty text's length; layoutView replaces it with the measured pixel
     * width once a paint exists.
     */
    private var textWidth = mText.length.toFloat()
    private var baseline = 0f
    /**
     * Volatile because the scrolling coroutine and callers of start and stop read and write these
     * flags from different threads.
     */
    @Volatile
    private var loopsRemaining = 0
    @Volatile
    private var stopped = true
    private var mPaint: TextPaint? = null

    init {
        // Capture the size once the view has been laid out, then start the text in the middle
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Until the view has a non-zero size the listener stays registered; returning true
                // never blocks the draw.
                if (width > 0 && height > 0) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    viewWidth = width
                    viewHeight = height
                    layoutView()
                    scrollOffset = viewWidth / 2
                }
                return true
            }
        })
    }

    fun setText(text: String): MarqueeTextView {
        this.mText = text
        layoutView()
        return this
    }

    fun setTextColor(textColor: Int): MarqueeTextView {
        this.mTextColor = textColor
        return this
    }

    fun setTextSize(textSize: Float): MarqueeTextView {
        this.textSize = textSize
        return this
    }

    @IgnoreException
    fun init(): MarqueeTextView {
        mPaint = TextPaint()
        mPaint?.isAntiAlias = true
        mPaint?.color = getColor(mTextColor)
        mPaint?.textSize = textSize
        layoutView()
        return this
    }

    @IgnoreException
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    @IgnoreException
    private fun layoutView() {
        // Before init() there is no paint, so the width and baseline keep their old values.
        if (ExtensionsUtils.isNull(mPaint))
            return
        val rect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        textWidth = mPaint!!.measureText(mText, 0, mText.length)
        baseline = computeBaseline(mPaint, rect)
    }

    @IgnoreException
    override fun onDraw(canvas: Canvas) {
        if (mText.isEmpty() || viewHeight <= 0 || mPaint == null)
            return
        canvas.save()
        // scrollOffset is the x of the text's left edge; negative values push the start of the
        // text off the left side.
        canvas.drawText(mText, 0, mText.length, scrollOffset.toFloat(), baseline, mPaint)
        canvas.restore()
    }

    @IgnoreException
    fun stop() {
        loopsRemaining = 0
        stopped = true
        postInvalidate()
    }

    fun isRunning(): Boolean {
        return !stopped && loopsRemaining > 0
    }

    @IgnoreException
    fun start(times: Int) {
        if (!isScrollable()) return
        when {
            // While loops remain, a new request can only raise the count: with 1 left, start(3)
            // sets 3, but start(1) with 2 left keeps 2.
            loopsRemaining > 0 -> {
                if (loopsRemaining < times) loopsRemaining = times
            }
            else -> {
                loopsRemaining = times
                // A coroutine is launched only when the previous one has finished, so at most one
                // drives the scrolling.
                if (stopped) {
                    stopped = false
                    getLifecycleScope(this)?.launch(CoroutineUtils.backgroundContext) {
                        while (!stopped && isScrollable()) {
                            moving()
                            delay(10)
                        }
                    }
                }
            }
        }
    }

    @IgnoreException
    private fun moving() {
        when {
            // With no loops left the text keeps sliding until its offset reaches 0, then stop()
            // ends the run.
            loopsRemaining > 0 || scrollOffset > 0 -> {
                scrollOffset--
                // Text has fully left the view: count one loop and restart from the right edge
                if (scrollOffset < -1 - textWidth) {
                    loopsRemaining--
                    scrollOffset = viewWidth
                }
                this.postInvalidate()
            }
            else -> stop()
        }
    }

    private fun isScrollable(): Boolean {
        // Checked on every step, so text narrower than the view stops the loop and rests at the
        // left edge.
        if (textWidth < viewWidth) {
            scrollOffset = 0
            postInvalidate()
            return false
        }
        return true
    }

    private fun computeBaseline(paint: Paint?, region: RectF?): Float {
        if (ExtensionsUtils.isNull(paint) || ExtensionsUtils.isNull(region)) return 0f
        val fm = paint!!.fontMetrics
        val targetHeight = region!!.height()
        val fontHeight = fm.bottom - fm.top
        // With height 100, top -40 and bottom 10, the font height is 50 and the baseline is 0 + 25
        // + 40 = 65.
        return region.top + (targetHeight - fontHeight) / 2 - fm.top
    }

    companion object {
        fun of(view: MarqueeTextView): MarqueeTextView {
            return view
        }
    }
}
