/*
 * Lets one object act as an item's delegate, view creator and view type resolver at once. Both
 * factory methods return this, so a subclass only supplies createView, resolveViewType and
 * bindItem. The lifecycle hooks are empty overrides that subclasses may replace.
 */
package com.welmetro.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 抽象ItemBinder
 */
public abstract class AbstractItemBinder<T> implements ViewCreator, ItemDelegate<T>, ViewTypeResolver<T> {

    @Override
    public final ViewCreator createViewCreator(@NonNull ItemContext context) {
        return this;
    }

    @Override
    public final ViewTypeResolver<T> getTypeResolver(@NonNull PositionedDataWrapper<T> wrapper) {
        return this;
    }

    @Override
    public void onItemBound(@NonNull ItemModel<T> item) {

    }

    @Override
    public void onItemAttached(@NonNull ItemModel<T> item) {

    }

    @Override
    public void onItemDetached(@NonNull ItemModel<T> item) {

    }

    @Override
    public void onItemRecycled(@NonNull ItemModel<T> item) {

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {

    }

}
