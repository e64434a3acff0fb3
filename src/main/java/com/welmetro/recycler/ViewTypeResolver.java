package com.welmetro.recycler;

/**
 * viewType解析器
 */
public interface ViewTypeResolver<T> {

    /**
     * 获取item的viewType
     *
     * @param data item数据对象
     * @return viewType
     */
    int resolveViewType(PositionedDataWrapper<T> data);

}
