/*
 * Item binder whose view type is also its layout resource id: createView inflates
 * context.viewType, and subclasses return the layout from computeViewType.
 */
package com.welmetro.recycler;

public abstract class SimpleItemBinder<T> extends AbstractItemBinder<T> {

    // viewType即为布局id
    @Override
    public ItemViewHolder createView(ItemContext context) {
        return context.createViewHolder(context.viewType);
    }

    @Override
    public final int resolveViewType(PositionedDataWrapper<T> data) {
        return computeViewType(data);
    }

    public abstract int computeViewType(PositionedDataWrapper<T> data);
}
