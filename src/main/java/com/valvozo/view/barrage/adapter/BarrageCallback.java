/*
 * Callback that receives a barrage item's holder together with its data.
 */
package com.valvozo.view.barrage.adapter;

public interface BarrageCallback<T> {
    void dispatch(BarrageAdapter.DataHolder<T> holder, T data);
}
