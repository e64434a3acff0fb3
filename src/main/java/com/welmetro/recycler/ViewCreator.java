package com.welmetro.recycler;

/**
 * ViewHolder创建器
 */
public interface ViewCreator {

    /**
     * 创建一个ViewHolder
     *
     * @param context {@link ItemContext}
     * @return ViewHolder
     */
    ItemViewHolder createView(ItemContext context);

}
