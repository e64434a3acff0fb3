/*
 * The wrapper that Section stores and binds. Besides the data and binder, it holds the bound
 * holder and the payloads that Section.bindViewHolder sets, plus an ItemExtra created with it.
 */
package com.welmetro.recycler;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ItemModel<T> extends PositionedDataWrapper<T> {

    ItemViewHolder holder;
    List<Object> payloads;
    ItemExtra extra;

    ItemModel(ItemDelegate<T> binder, T data) {
        super(binder, data);
        payloads = new ArrayList<>();
        extra = new ItemExtra();
    }

    /**
     * 在其他地方有用到这个方法
     *
     * @return viewType
     */
    public int getViewType() {
        // Falls back to view type 0 when there is no binder, or when the binder returns no
        // resolver.
        if (binder == null) return 0;

        ViewTypeResolver<T> helper = binder.getTypeResolver(this);
        if (helper == null) return 0;

        return helper.resolveViewType(this);
    }

    public ViewCreator createViewCreator(ItemContext context) {
        return binder.createViewCreator(context);
    }

    public ItemViewHolder getHolder() {
        return holder;
    }

    /**
     * holder is null until the item has been bound.
     */
    public <V extends View> V findView(int id) {
        return holder.findView(id);
    }

}
