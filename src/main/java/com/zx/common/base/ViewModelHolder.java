package com.zx.common.base;

/**
 * A child view model as its scope manager handed it out.
 */
public class ViewModelHolder<T> {
    public final T viewModel;

    public ViewModelHolder(T viewModel) {
        this.viewModel = viewModel;
    }
}
