/*
 * Subclasses vlayout's DelegateAdapter so RecyclerBuilder can own one adapter that joins the
 * adapters of all its Sections. The overrides shown only call the superclass.
 */
package com.welmetro.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * 对于delegateAdapter的封装
 */
public class LayoutDelegateAdapter extends DelegateAdapter {

    /**
     * hasConsistItemType goes to DelegateAdapter unchanged; RecyclerBuilder.create passes false.
     */
    public LayoutDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager, hasConsistItemType);
    }

    @Override
    public int getAdaptersCount() {
        return super.getAdaptersCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
