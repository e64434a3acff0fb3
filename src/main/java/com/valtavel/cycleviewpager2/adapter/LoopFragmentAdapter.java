/*
 * Base class for a looping carousel of fragments: a FragmentStateAdapter hosted by a fragment,
 * whose subclasses report how many real data items exist through getRealItemCount.
 */
package com.valtavel.cycleviewpager2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * 以此为基础实现Fragment的轮播
 */
public abstract class LoopFragmentAdapter extends FragmentStateAdapter {

    /**
     * 数据item的数量
     *
     * @return item的数量
     */
    public abstract int getRealItemCount();

    protected LoopFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

}
