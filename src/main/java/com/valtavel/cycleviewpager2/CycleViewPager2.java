/*
 * Wraps a ViewPager2 and can add an indicator view above it, converting between adapter positions
 * and real positions. Looping applies only when the adapter reports exactly two more items than
 * its real count and that count is above one; each conversion, the idle jump and the data observer
 * recheck this on every call. Page callbacks give the indicator real positions, while a
 * self-reposting runnable advances pages on a timer that touches and window attachment pause and
 * resume.
 */
package com.valtavel.cycleviewpager2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valtavel.cycleviewpager2.adapter.LoopFragmentAdapter;
import com.valtavel.cycleviewpager2.adapter.LoopPagerAdapter;
import com.valtavel.cycleviewpager2.indicator.PageIndicator;
import com.valtavel.cycleviewpager2.util.Logger;
import com.valtavel.cycleviewpager2.util.LoopIndexHelper;

/**
 * 可循环的ViewPager2：Loop adapter在两端各加一个假页，滑到假页后静默跳到它对应的真页
 */
public class CycleViewPager2 extends FrameLayout {

    private final ViewPager2 viewPager2;
    private PageIndicator indicator;
    private boolean autoTurning;
    private long autoTurningTime;
    private boolean turning;
    /**
     * Reposts itself after each step, so one post keeps the timer running until stopAutoTurning
     * clears turning and removes it. The turning check ends a run that was already dequeued. Steps
     * are taken over adapter positions modulo the full count, fake pages included; with one page
     * or none it only reposts.
     */
    private final Runnable autoTurningTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int count = viewPager2.getAdapter() == null ? 0 : viewPager2.getAdapter().getItemCount();
            if (count > 1) {
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, autoTurningTime);
        }
    };
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            int count = viewPager2.getAdapter().getItemCount();
            // While looping, if the current position is a fake page or at or past the new last
            // position, it jumps without animation to adapter position 1, the first real page.
            // Only whole-change notifications reach this; range notifications leave position and
            // indicator as they are.
            if (isLooping() && (viewPager2.getCurrentItem() == 0 || viewPager2.getCurrentItem() >= count - 1)) {
                viewPager2.setCurrentItem(1, false);
            }
            if (indicator != null) indicator.onChanged(getRealItemCount(), getCurrentItem());
        }
    };

    public CycleViewPager2(@NonNull Context context) {
        this(context, null);
    }

    public CycleViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager2 = new ViewPager2(context);
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state, so the animated move onto a fake page
                // finishes first. Example with 3 real pages (adapter 0 to 4): idle at 0 jumps to
                // 3, and idle at 4 jumps to 1. Neither jump is animated, so the same content stays
                // on screen.
                if (state == ViewPager2.SCROLL_STATE_IDLE && isLooping()) {
                    int current = viewPager2.getCurrentItem();
                    int realCount = getRealItemCount();
                    if (current == 0) {
                        viewPager2.setCurrentItem(realCount, false);
                    } else if (current == realCount + 1) {
                        viewPager2.setCurrentItem(1, false);
                    }
                    Logger.debug("idle at " + current);
                }
                if (indicator != null) indicator.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = viewPager2.getAdapter();
        // Unregistering first stops the previous adapter's changes from moving this pager.
        if (old != null) old.unregisterAdapterDataObserver(dataObserver);
        viewPager2.setAdapter(adapter);
        if (adapter == null) return;
        adapter.registerAdapterDataObserver(dataObserver);
        // Starts on adapter position 1 so that the first real page shows with a fake page on each
        // side.
        if (isLooping()) viewPager2.setCurrentItem(1, false);
        if (indicator != null) indicator.onChanged(getRealItemCount(), getCurrentItem());
    }

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return viewPager2.getAdapter();
    }

    /**
     * 数据页数，不含两端的假页
     */
    public int getRealItemCount() {
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        // Loop adapters report their count without fake pages; any other adapter counts as it is,
        // and a missing adapter counts as 0.
        if (adapter instanceof LoopPagerAdapter) return ((LoopPagerAdapter) adapter).getRealItemCount();
        if (adapter instanceof LoopFragmentAdapter) return ((LoopFragmentAdapter) adapter).getRealItemCount();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private boolean isLooping() {
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        // Example: a loop adapter with 3 real pages and 5 items loops; for a plain adapter the two
        // counts are equal, so it never loops.
        return adapter != null && getRealItemCount() > 1 && adapter.getItemCount() == getRealItemCount() + 2;
    }

    private int toRealPosition(int position) {
        return isLooping() ? LoopIndexHelper.toRealPosition(position, getRealItemCount()) : position;
    }

    /**
     * @return 当前页的真position
     */
    public int getCurrentItem() {
        return toRealPosition(viewPager2.getCurrentItem());
    }

    /**
     * @param item 真position
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Example while looping: real page 2 is adapter position 3.
        viewPager2.setCurrentItem(isLooping() ? item + 1 : item, smoothScroll);
    }

    public void setOrientation(int orientation) {
        viewPager2.setOrientation(orientation);
    }

    /**
     * 设置指示器，指示器的View加在轮播图上层
     */
    public void setIndicator(@Nullable PageIndicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getIndicatorView());
        this.indicator = indicator;
        if (indicator == null) return;
        View view = indicator.getIndicatorView();
        // Adds the view only when it has no parent; addView keeps the view's own layout params,
        // such as the helper's bottom placement, when it has them.
        if (view.getParent() == null) addView(view);
        indicator.onChanged(getRealItemCount(), getCurrentItem());
    }

    public void setAutoTurning(long autoTurningTime) {
        setAutoTurning(true, autoTurningTime);
    }

    public void setAutoTurning(boolean autoTurning, long autoTurningTime) {
        this.autoTurning = autoTurning;
        this.autoTurningTime = autoTurningTime;
        // Stopping before starting replaces any pending task with one that uses the new time.
        stopAutoTurning();
        startAutoTurning();
    }

    /**
     * 开始自动轮播（需已设置自动轮播）
     */
    public void startAutoTurning() {
        // Needs autoTurning set and a positive time; the turning flag keeps a repeated call from
        // posting a second task.
        if (!autoTurning || autoTurningTime <= 0 || turning) return;
        turning = true;
        postDelayed(autoTurningTask, autoTurningTime);
    }

    public void stopAutoTurning() {
        turning = false;
        removeCallbacks(autoTurningTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down pauses turning; up or cancel resumes it, but only if auto-turning was set.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach and starting again on attach keeps the task from running while the
        // view is off the window.
        stopAutoTurning();
        super.onDetachedFromWindow();
    }

}
