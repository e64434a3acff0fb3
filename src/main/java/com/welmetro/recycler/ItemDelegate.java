package com.welmetro.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item控制器
 * <p>
 * tips: Section里面的item绘制通过代理实现
 *
 */
public interface ItemDelegate<T> {

    /**
     * 获取{@link ViewCreator}
     * @param context item上下文信息
     * @return {@link ViewCreator}
     */
    ViewCreator createViewCreator(@NonNull ItemContext context);

    /**
     * 获取{@link ViewTypeResolver}
     * @param wrapper item数据对象
     * @return {@link ViewTypeResolver}
     */
    ViewTypeResolver<T> getTypeResolver(@NonNull PositionedDataWrapper<T> wrapper);

    /**
     * 绑定item时的处理
     * @param item     包裹的item对象
     */
    void bindItem(@NonNull ItemModel<T> item);

    /**
     * Section calls these hooks on the item's binder before it notifies the section's
     * ViewHolderListeners.
     */
    default void onItemBound(@NonNull ItemModel<T> item) {

    }

    default void onItemAttached(@NonNull ItemModel<T> item) {

    }

    default void onItemDetached(@NonNull ItemModel<T> item) {

    }

    default void onItemRecycled(@NonNull ItemModel<T> item) {

    }

    /**
     * Called once for each distinct non-null binder found among the section's current items.
     */
    default void onAttachedToRecyclerView(@NonNull RecyclerView hostView) {

    }

    default void onDetachedFromRecyclerView(@NonNull RecyclerView hostView) {

    }


}
