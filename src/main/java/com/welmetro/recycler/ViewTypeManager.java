/*
 * Turns each item's own view type into a RecyclerView view type and remembers how to create
 * holders for it. getItemViewType asks the item for its type, gives a type seen for the first time
 * the next counter value, and stores a binding of an ItemContext and the item's ViewCreator under
 * that id. createViewHolder later looks the binding up by id, sets the parent on the shared
 * context, and lets the creator build the holder.
 */
package com.welmetro.recycler;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 这里就可以用SparseArray来实现多种类型的item
 */
final class ViewTypeManager {

    private Section section;
    private ViewTypeRegistry registry = new ViewTypeRegistry();

    ViewTypeManager(Section section) {
        this.section = section;
    }

    int getItemViewType(int position) {
        int index = section.getIndex(position);
        ItemModel<?> item = section.getItem(index);
        // position is set before getViewType, so a resolver that reads it sees the adapter
        // position.
        item.position = position;

        int viewType = item.getViewType();
        return registry.getOrRegisterViewType(viewType, item);
    }


    private class ViewTypeRegistry {
        SparseArray<ViewTypeBinding> entries = new SparseArray<>();       // ViewType - Binding
        private AtomicInteger typeCounter = new AtomicInteger();          // 类型Id计数器
        private SparseIntArray typeIds = new SparseIntArray();            // type - ViewType

        private ViewTypeBinding getBinding(int viewType) {
            return entries.get(viewType);
        }

        private int getOrRegisterViewType(int type, ItemModel<?> item) {
            // Example: item types 7, 3, 7 get ids 1, 2, 1, because incrementAndGet starts at 1 and
            // a repeated type reuses its id.
            int viewType = typeIds.get(type, -1);
            if (viewType == -1) {
                viewType = typeCounter.incrementAndGet();
                typeIds.put(type, viewType);
            }

            ViewTypeBinding binding = entries.get(viewType);

            if (binding == null) {
                Log.e("tag", "getViewType: enter this line 121");
                ItemContext context = new ItemContext(section, type);
                // The creator is taken once per type from the first item of that type, so later
                // items of that type share the creator and its context.
                binding = new ViewTypeBinding(context, item.createViewCreator(context), type);
                entries.put(viewType, binding);
            }
            return viewType;
        }


    }

    private class ViewTypeBinding {
        ViewCreator creator;
        ItemContext context;
        int type;

        private ViewTypeBinding(ItemContext context, ViewCreator creator, int type) {
            this.creator = creator;
            this.context = context;
            this.type = type;
        }
    }

    ItemViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewTypeBinding viewTypeBinding = registry.getBinding(viewType);
        // An unknown id gets a holder inflated from the empty fallback layout instead of an
        // exception.
        if (viewTypeBinding == null) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_empty, parent, false));
        }

        // 将RecyclerView的parent传入到item上下文中
        viewTypeBinding.context.parent = parent;
        // Sets the context back to the item's own type rather than the registered id;
        // SimpleItemBinder inflates this value as a layout id.
        viewTypeBinding.context.viewType = viewTypeBinding.type;

        return viewTypeBinding.creator.createView(viewTypeBinding.context);
    }

}
