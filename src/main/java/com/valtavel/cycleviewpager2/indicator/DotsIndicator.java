/*
 * Draws one circle per page in a single row. onMeasure sizes the view from count, radius and
 * spacing, and onDraw fills it. The pager pushes counts and positions through onChanged and
 * onPageSelected; the scroll callbacks do nothing, so the selected dot changes in one step rather
 * than following the finger.
 */
package com.valtavel.cycleviewpager2.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavel.cycleviewpager2.util.DensityUtils;

/**
 * 圆点指示器：每页一个圆点，当前页的圆点用选中颜色
 */
public class DotsIndicator extends View implements PageIndicator {

    /**
     * 圆点在View内的排列位置
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_CENTER = 1;
    public static final int DIRECTION_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults of 4dp radius and an 8dp gap, converted to pixels and truncated to ints.
     */
    private int radius = (int) DensityUtils.dpToPx(4);
    private int dotsPadding = (int) DensityUtils.dpToPx(8);
    private int selectedColor = Color.WHITE;
    private int unSelectedColor = Color.parseColor("#aaffffff");
    /**
     * Alignment shows only when the view is wider than the row of dots, for example when it is
     * laid out with an exact width.
     */
    private int direction = DIRECTION_CENTER;
    private int count;
    private int selected;

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Size setters request a layout because they change the measured size; the color and
        // direction setters only redraw.
        requestLayout();
    }

    public void setDotsPadding(int dotsPadding) {
        this.dotsPadding = dotsPadding;
        requestLayout();
    }

    public void setSelectedColor(@ColorInt int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setUnSelectedColor(@ColorInt int unSelectedColor) {
        this.unSelectedColor = unSelectedColor;
        invalidate();
    }

    /**
     * @param direction {@link #DIRECTION_LEFT}, {@link #DIRECTION_CENTER} or {@link #DIRECTION_RIGHT}
     */
    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    @NonNull
    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * @param newCount 页数
     * @param current  当前页
     */
    @Override
    public void onChanged(int newCount, int current) {
        count = newCount;
        selected = current;
        requestLayout();
        invalidate();
    }

    private int dotsWidth() {
        // Example: 3 dots of radius 8 with padding 16 give 3*16 + 2*16 = 80 px. A count of 0 or
        // less gives 0, leaving only the view's padding.
        return count <= 0 ? 0 : count * 2 * radius + (count - 1) * dotsPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dotsWidth() + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact spec replace the wanted size and an at-most spec cap it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 100, no padding, row 80, so free is 20; centered, the first dot's center
        // is at 10 + 8 = 18. A view narrower than its row makes free negative.
        int free = getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth();
        float x = getPaddingLeft() + (direction == DIRECTION_CENTER ? free / 2f
                : direction == DIRECTION_RIGHT ? free : 0) + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A selected index outside 0 to count-1 leaves every dot in the unselected color.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : unSelectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + dotsPadding;
        }
    }

}
