/*
 * Adds the position, owning section and adapter from the last bind to a data wrapper, and makes
 * getData public.
 */
package com.welmetro.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带有位置的数据
 */
public class PositionedDataWrapper<T> extends DataWrapper<T> {


    int position;
    Section section;
    RecyclerView.Adapter adapter;

    PositionedDataWrapper(ItemDelegate<T> binder, T data) {
        super(binder, data);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public T getData() {
        return super.getData();
    }


}
