package com.welmetro.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Section对外提供的操作
 */
public interface SectionContract<R extends SectionContract<R>> {

    /**
     * 刷新section
     */
    R refresh();

    /**
     * 设置数据
     *
     * @param items 数据列表
     */
    R setItems(List<? extends DataWrapper> items);

    /**
     * 添加数据
     *
     * @param items 数据列表
     */
    R addItems(List<? extends DataWrapper> items);

    /**
     * 在section的start处，添加count数量的item
     *
     * @param start 开始位置
     * @param count 数量
     */
    R insertRange(int start, int count);

    /**
     * 获取适配器（实际是section的adapter）
     *
     * @return adapter
     */
    RecyclerView.Adapter getAdapter();

    /**
     * 获取给定位置的item
     *
     * @param position position
     * @return ItemModel
     */
    ItemModel<?> getItem(int position);

    /**
     * section元素大小
     *
     * @return item数
     */
    int size();
}
