/*
 * Sets up a RecyclerView for vlayout. The builder creates one VirtualLayoutManager and one
 * LayoutDelegateAdapter, and into installs both on a view. addSections and setSections register
 * each Section's adapter with the delegate adapter. Registering a section also hands it the
 * delegate adapter and marks it attached. Each call returns the builder, so calls chain.
 */
package com.welmetro.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder
 */
public class RecyclerBuilder {

    private LayoutDelegateAdapter delegateAdapter;  //实现vlayout
    private VirtualLayoutManager layoutManager;

    private RecyclerBuilder(Context context) {
        this(context, false);
    }

    private RecyclerBuilder(Context context, boolean hasConsistItemType) {
        // The layout manager is created first because the delegate adapter needs it.
        this.layoutManager = new VirtualLayoutManager(context);  //实现vlayout的layoutManager
        this.delegateAdapter = new LayoutDelegateAdapter(layoutManager, hasConsistItemType); //实现vlayout的delegateAdapter
    }

    /**
     * 设置到RecyclerView
     *
     * @param recyclerView 目标RecyclerView
     */
    public RecyclerBuilder into(RecyclerView recyclerView) {
        // A null view is ignored, and the builder is still returned.
        if (null != recyclerView) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(delegateAdapter);
        }
        return this;
    }


    /**
     * 追加Section的Adapter
     *
     * @param sections 要添加的Section
     */
    public RecyclerBuilder addSections(Section... sections) {
        List<DelegateAdapter.Adapter> adapterList = new ArrayList<>();

        // Null sections are skipped; the rest keep their argument order in the adapter list.
        for (Section section : sections) {
            if (section != null) {
                section.delegateAdapter = delegateAdapter;
                adapterList.add(section.sectionAdapter);
                section.attached = true;
            }
        }
        delegateAdapter.addAdapters(adapterList);
        return this;
    }

    public RecyclerBuilder setSections(Section... sections) {
        List<DelegateAdapter.Adapter> adapterList = new ArrayList<>();
        for (Section section : sections) {
            if (section != null) {
                section.delegateAdapter = delegateAdapter;
                adapterList.add(section.sectionAdapter);
                section.attached = true;
            }
        }
        // Replaces the delegate adapter's current adapter list instead of appending to it.
        delegateAdapter.setAdapters(adapterList);
        return this;
    }


    public static RecyclerBuilder create(Context context) {
        return new RecyclerBuilder(context);
    }

    public static RecyclerBuilder createWithOption(Context context, boolean hasConsistItemType) {
        return new RecyclerBuilder(context, hasConsistItemType);
    }


}
