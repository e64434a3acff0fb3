package com.welmetro.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * item的ViewHolder
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by Section when the holder is bound; null for the placeholder layout.
     */
    ItemModel item;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 在item的布局中查找View
     *
     * @param id view id
     * @return 找到的View，没有时为null
     */
    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

}
