/*
 * Adapts one Section to vlayout's DelegateAdapter. Item count, view types, holder creation,
 * binding and the layout helper all come from the section. Each RecyclerView holder event (bound,
 * attached, detached, recycled) and each attach or detach of the RecyclerView is passed to the
 * matching section method.
 */
package com.welmetro.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.Collections;
import java.util.List;

/**
 * Section的Adapter：数据、viewType和ViewHolder都交给Section处理
 */
final class SectionAdapter extends DelegateAdapter.Adapter<ItemViewHolder> {

    /**
     * Set once; every call reads the section's current state, so the count and the view types
     * follow its data.
     */
    private final Section section;

    SectionAdapter(Section section) {
        this.section = section;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return section.getLayoutHelper();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return section.viewTypeManager.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Forwards with no payloads, so full and partial binds take one path.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The holder is bound first and reported second, so a handler of the bound event sees the
        // holder with its data already set.
        section.bindViewHolder(holder, position, payloads);
        section.notifyItemBound(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return section.viewTypeManager.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return section.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        section.notifyItemAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
        section.notifyItemDetached(holder);
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        section.notifyItemRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        section.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        section.onDetachedFromRecyclerView(recyclerView);
    }

}
