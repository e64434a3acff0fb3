/*
 * Chained setters only store the adapter, the dots and the time, and nothing reaches the pager
 * until build applies them. Parts that were never set are skipped.
 */
package com.valtavel.cycleviewpager2;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavel.cycleviewpager2.indicator.DotsIndicator;

/**
 * 一次设置好CycleViewPager2的adapter、圆点指示器和自动轮播
 */
public class CycleViewPager2Helper {

    private final CycleViewPager2 pager;
    private RecyclerView.Adapter adapter;
    private DotsIndicator dots;
    private long autoTurningTime;

    public CycleViewPager2Helper(@NonNull CycleViewPager2 pager) {
        this.pager = pager;
    }

    public CycleViewPager2Helper setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * 圆点指示器，放在轮播图底部
     *
     * @param gravity 水平方向的{@link Gravity}，如{@link Gravity#CENTER_HORIZONTAL}
     */
    public CycleViewPager2Helper setDotsIndicator(int radius, @ColorInt int selectedColor,
                                                  @ColorInt int unSelectedColor, int dotsPadding,
                                                  int leftMargin, int bottomMargin, int rightMargin,
                                                  int gravity) {
        dots = new DotsIndicator(pager.getContext());
        dots.setRadius(radius);
        dots.setSelectedColor(selectedColor);
        dots.setUnSelectedColor(unSelectedColor);
        dots.setDotsPadding(dotsPadding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                gravity | Gravity.BOTTOM);
        params.setMargins(leftMargin, 0, rightMargin, bottomMargin);
        dots.setLayoutParams(params);
        return this;
    }

    public CycleViewPager2Helper setAutoTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        return this;
    }

    public CycleViewPager2 build() {
        // The adapter goes first, so setIndicator reads the new adapter's real count. Auto-turning
        // is applied only for a positive time, so 0 or a negative value leaves the pager's earlier
        // setting in place.
        if (adapter != null) pager.setAdapter(adapter);
        if (dots != null) pager.setIndicator(dots);
        if (autoTurningTime > 0) pager.setAutoTurning(autoTurningTime);
        return pager;
    }

}
