/*
 * Draws one line of text and, when the text is wider than the view, scrolls it left in an endless
 * loop. A main-thread Handler posts scrollRunnable every 30 ms. setText and window-focus changes
 * re-measure the text width, view width and baseline, then restart the loop. Detaching from the
 * window stops it. While scrolling, displayText holds two copies of the text joined by the spacer,
 * so the second copy slides in as the first leaves, and onDraw paints it at scrollOffset.
 */
package com.valvozo.module.main.me.notice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class MovingTextView extends View {
    private float textWidth;
    /**
     * Gap drawn between the two copies of the text; its measured width plus textWidth is the
     * distance of one full scroll cycle.
     */
    private String spacer = "              ";
    private String displayText = "";
    private TextPaint textPaint;
    private RectF textBounds;
    private String text = "";
    /**
     * View width cached by layoutView; the runnable compares it with textWidth to decide whether
     * scrolling is needed at all.
     */
    private int mWidth;
    /**
     * Horizontal draw position in pixels; it goes negative as the text moves left.
     */
    private int scrollOffset = 0;
    private Handler mHandler = new Handler();
    private float baselineY;

    public MovingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MovingTextView(Context context) {
        this(context, null);
    }

    public MovingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);

        textBounds = new RectF(0, 0, 0, 0);
    }

    public void setText(String text) {
        this.text = text;
        // Shows a single copy until the next tick; the runnable swaps in the doubled string only
        // once it knows the text overflows.
        displayText = this.text;
        layoutView();
        invalidate();
        // Without window focus the loop is not started here; onWindowFocusChanged starts it later.
        if (hasWindowFocus()) {
            startScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        layoutView();
    }

    private void layoutView() {
        // Empty text keeps the previous widths and baseline, since there is nothing to measure.
        if (text.isEmpty()) {
            return;
        }
        mWidth = getWidth();
        textBounds.right = mWidth;
        textBounds.bottom = getHeight();
        textWidth = textPaint.measureText(text, 0, text.length());
        // Depends on the view's current width and height, so this is repeated whenever text,
        // measure or focus changes.
        baselineY = computeBaseline(textPaint, textBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing while hidden or before any text is set.
        if (getVisibility() != VISIBLE || TextUtils.isEmpty(displayText)) {
            return;
        }
        canvas.save();
        canvas.drawText(displayText, 0, displayText.length(), scrollOffset, baselineY, textPaint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        layoutView();
        // Runs on both gaining and losing focus; startScroll itself clears any pending tick first.
        startScroll();
    }

    private void stopScroll() {
        stopped = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startScroll() {
        stopped = false;
        // Removing before posting means repeated calls never stack two runnables on the handler.
        mHandler.removeCallbacks(scrollRunnable);
        mHandler.post(scrollRunnable);
    }

    // Shifts the text left by one pixel per tick and pauses whenever it is back at the start
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Text that fits returns without reposting, so it stays still and the loop ends.
            if (mWidth >= textWidth) {
                return;
            }
            displayText = text + spacer + text;

            scrollOffset--;
            // With textWidth 500 and spacer 100, the offset falls to -601, is reset to 1, and the
            // next tick brings it to 0. At that point the text rests at its start for 8 seconds
            // before moving again.
            if (scrollOffset == 0) {
                mHandler.postDelayed(this, 8000);
                invalidate();
                return;
            }


            // At offset -600 the second copy sits exactly where the first began, so the reset
            // keeps the motion continuous.
            if (scrollOffset < -1 * textWidth - textPaint.measureText(spacer, 0, spacer.length())) {
                scrollOffset = 1;
            }
            invalidate();

            if (!stopped) {
                mHandler.postDelayed(this, 30);
            } else {
                // After stopScroll, the last tick puts the text back at its start position.
                scrollOffset = 0;
            }
        }
    };
    public boolean stopped;

    /**
     * Centres the glyph box vertically in rectF. With height 100, fontMetrics.top -40 and bottom
     * 10, (100 - 10 - 40) / 2 = 25, and 25 + 40 gives a baseline of 65. The glyphs then span 25 to
     * 75.
     */
    public static float computeBaseline(Paint paint, RectF rectF) {
        if (paint == null || rectF == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = rectF.top + (rectF.height() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        return baseline;
    }
}
