/*
 * Callbacks a custom page indicator receives: it supplies its view, follows page selection, scroll
 * progress and scroll state, and is told the new and real item counts.
 */
package com.valtavel.cycleviewpager2.indicator;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 指示器接口，自定义指示器可以直接实现此接口
 */
public interface PageIndicator {

    @NonNull View getIndicatorView();

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onChanged(int newCount, int realCount);

}
