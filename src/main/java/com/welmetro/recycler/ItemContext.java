/*
 * Carries what a view creator needs to build a holder: the view type, and the parent ViewGroup
 * that ViewTypeManager sets just before calling createView.
 */
package com.welmetro.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * item上下文
 */
public final class ItemContext {

    private SectionContract section;
    ViewGroup parent;
    int viewType;

    ItemContext(SectionContract section,
                int viewType) {
        this.section = section;
        this.viewType = viewType;
    }

    /**
     * 获取parent的Context
     *
     * @return Context
     */
    public Context getContext() {
        // parent is null until ViewTypeManager.createViewHolder assigns it, so this only works
        // during holder creation or after it.
        return parent.getContext();
    }

    /**
     * 创建一个ViewHolder
     *
     * @param layout 布局id
     * @return 布局实例
     */
    public ItemViewHolder createViewHolder(int layout) {
        return new ItemViewHolder(LayoutInflater.from(getContext())
                .inflate(layout, parent, false));
    }

    /**
     * 获取type
     *
     * @return viewType
     */
    public int getViewType() {
        return viewType;
    }

}
