/*
 * Optional listener that a Section calls for holder bind, attach, detach and recycle, and for
 * adapter attach and detach; every method does nothing by default.
 */
package com.welmetro.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener {

    default void onBound(@NonNull ItemViewHolder holder) {

    }

    default void onAttached(@NonNull ItemViewHolder holder) {

    }

    default void onDetached(@NonNull ItemViewHolder holder) {

    }

    default void onRecycled(@NonNull ItemViewHolder holder) {

    }

    default void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

    }

    default void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {

    }

}
