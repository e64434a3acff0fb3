/*
 * Pairs a data object with the delegate that draws it, and compares pairs by value. Two wrappers
 * of the same concrete class are equal when their data match and their binders match, where two
 * nulls count as a match. hashCode combines the same two fields, so it agrees with equals. The
 * static helpers wrap a list of models in ItemModel objects that share one binder.
 */
package com.welmetro.recycler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据包裹
 */
public abstract class DataWrapper<T> {

    ItemDelegate<T> binder;
    private T data;

    /**
     * 将一个对象和一个控制器封成一个数据type
     *
     * @param binder item控制器
     * @param data   item数据
     */
    DataWrapper(ItemDelegate<T> binder, T data) {
        this.binder = binder;
        this.data = data;
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    protected T getData() {
        return data;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DataWrapper<?> other = (DataWrapper<?>) object;
        return isEqual(data, other.data) && isEqual(binder, other.binder);
    }

    /**
     * Two nulls match, and a null never matches a non-null value.
     */
    private boolean isEqual(Object data, Object b) {
        return data == b
                ||
                (data != null && data.equals(b));
    }

    @Override
    public int hashCode() {
        return hashAll(data, binder);
    }

    private int hashAll(Object... values) {
        return Arrays.hashCode(values);
    }

    public static <T> List<DataWrapper<T>> wrapAll(ItemDelegate<T> binder, T... models) {
        return wrapList(binder, Arrays.asList(models));
    }

    public static <T> List<DataWrapper<T>> wrapList(ItemDelegate<T> binder, List<T> models) {
        List<DataWrapper<T>> wrapped = new ArrayList<>();
        // A null list gives an empty, modifiable list rather than null.
        if (models == null) {
            return wrapped;
        }
        for (T dataModel : models) {
            wrapped.add(new ItemModel<>(binder, dataModel));
        }
        return wrapped;
    }

}
