/*
 * Holds one group of items for a vlayout list. It keeps a list of ItemModel objects, the
 * LayoutHelper that places them, a SectionAdapter that RecyclerView binds through, and a
 * ViewTypeManager that maps item types to holder creators. The data methods change the list
 * without notifying the adapter, so callers follow them with refreshAll, refreshItem or
 * insertItemRange. An IndexMapper sits between adapter positions and list indexes; the identity
 * mapper is the default. Bind and lifecycle events reach the item's binder first and then each
 * registered ViewHolderListener.
 */
package com.welmetro.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 一个section对应一组item
 * <p>
 * 把vh和vt都解耦给item binder实现
 *
 * @param <T> 自定义的LayoutHelper
 */
public final class Section<T extends LayoutHelper> implements SectionContract {

    SectionAdapter sectionAdapter;
    LayoutDelegateAdapter delegateAdapter;
    private T layoutHelper;
    private List<ItemModel> data = new ArrayList<>(); //实际存放数据构成的ItemModel对象
    private HashSet<ItemDelegate> binders = new HashSet<>();
    ViewTypeManager viewTypeManager;
    volatile boolean attached = false; //装载
    /**
     * Listeners that are told of each bind and lifecycle event after the item's own binder.
     */
    private List<ViewHolderListener> callbacks = new ArrayList<>();
    private List<Object> payloads = new ArrayList<>();
    /**
     * Sets the reported size and turns positions into data indexes; the null checks in size and
     * getIndex let positions pass through unchanged when it is null.
     */
    private IndexMapper indexMapper = new IdentityIndexMapper();

    /**
     * @return {@link #refreshAll()}
     */
    @Override
    public SectionContract refresh() {
        return refreshAll();
    }


    /**
     * @param items 数据列表
     * @return {@link #replaceItems(List)}
     */
    @Override
    public SectionContract setItems(List items) {
        return replaceItems(items);
    }

    /**
     * @param datas 数据列表
     * @return {@link #appendItems(List)}
     */

    @Override
    public SectionContract addItems(List datas) {
        return appendItems(datas);
    }


    /**
     * @param start 开始位置
     * @param count 数量
     * @return  {@link #insertItemRange(int, int)}
     */
    @Override
    public SectionContract insertRange(int start, int count) {


        return insertItemRange(start, count);
    }

    /**
     * The constructor is private, so sections come from create or createEmpty; the ViewTypeManager
     * and SectionAdapter both keep a reference back to this section.
     */
    private Section(T layoutHelper) {
        this.layoutHelper = layoutHelper;  //初始化layoutHelper对象
        this.viewTypeManager = new ViewTypeManager(this);
        this.sectionAdapter = new SectionAdapter(this);
    }

    /**
     * A holder with no item, or an item with no binder, reaches only the listeners. The same order
     * applies to the attach, detach and recycle methods below.
     */
    void notifyItemBound(@NonNull ItemViewHolder holder) {
        ItemModel item = holder.item;
        if (item != null && item.binder != null) {
            item.binder.onItemBound(item);
        }
        for (ViewHolderListener callback : callbacks) {
            callback.onBound(holder);
        }
    }

    void notifyItemAttached(@NonNull ItemViewHolder holder) {
        ItemModel item = holder.item;
        if (item != null && item.binder != null) {
            item.binder.onItemAttached(item);
        }

        for (ViewHolderListener callback : callbacks) {
            callback.onAttached(holder);
        }
    }

    void notifyItemDetached(@NonNull ItemViewHolder holder) {
        ItemModel item = holder.item;
        if (item != null && item.binder != null) {
            item.binder.onItemDetached(item);
        }

        for (ViewHolderListener callback : callbacks) {
            callback.onDetached(holder);
        }
    }

    void notifyItemRecycled(@NonNull ItemViewHolder holder) {
        ItemModel item = holder.item;
        if (item != null && item.binder != null) {
            item.binder.onItemRecycled(item);
        }

        for (ViewHolderListener callback : callbacks) {
            callback.onRecycled(holder);
        }
    }

    void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The binders of the current items are collected into a set, so a binder shared by many
        // items hears of the attach only once. A section with no items notifies no binders.
        Set<ItemDelegate> recyclable = collectBinders();
        for (ItemDelegate binder : recyclable) {
            // The set can hold null when some item has no binder.
            if (null != binder) binder.onAttachedToRecyclerView(recyclerView);
        }
        for (ViewHolderListener callback : callbacks) {
            callback.onAttachedToRecyclerView(recyclerView);
        }
    }

    void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        Set<ItemDelegate> recyclable = collectBinders();
        for (ItemDelegate binder : recyclable) {
            if (null != binder) binder.onDetachedFromRecyclerView(recyclerView);
        }
        for (ViewHolderListener callback : callbacks) {
            callback.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * 刷新所有数据
     */
    public final Section<T> refreshAll() {
        if (sectionAdapter == null) return this;
        // Needed after appendItems, removeItems, clearItems or replaceItems, because those change
        // the list without notifying.
        sectionAdapter.notifyDataSetChanged();
        return this;
    }

    private Set<ItemDelegate> collectBinders() {
        Set<ItemDelegate> binders = new HashSet<>();
        for (ItemModel<?> item : data) {
            binders.add(item.binder);
        }
        return binders;
    }

    /**
     * 刷新数据中指定位置数据
     */
    public final Section<T> refreshItem(int position) {
        if (sectionAdapter == null) return this;
        sectionAdapter.notifyItemChanged(position);
        return this;
    }

    /**
     * 在数据的position处插入count个item
     *
     * @param position 数据位置
     * @param count    数据数量
     */
    public final Section<T> insertItemRange(int position, int count) {
        if (sectionAdapter == null) return this;
        // This only sends the notification, so the count items must already be in the list from
        // position onward.
        sectionAdapter.notifyItemRangeInserted(position, count);
        return this;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this.sectionAdapter;
    }

    /**
     * 获取数据源元素个数
     */
    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int size() {
        // The adapter item count is the mapper's view of the data count, so it can differ from
        // getDataCount.
        int count = getDataCount();
        IndexMapper mapper = indexMapper;

        if (mapper == null) {
            return count;
        }

        return mapper.mapItemCount(count);
    }

    @Override
    public ItemModel<?> getItem(int index) {
        // The argument is a position and is mapped to a data index first. Indexes past the end
        // give null, but a negative index reaches data.get and throws.
        index = getIndex(index);

        if (index >= getDataCount()) {
            return null;
        }

        ItemModel item = data.get(index);
        // The section is set on each fetch, so an item bound here points back to this section.
        item.section = this;
        return item;
    }

    public int getIndex(int position) {
        IndexMapper mapper = indexMapper;
        if (mapper == null) {
            return position;
        }

        // The mapper gets both the shown count from size() and the raw data count.
        return mapper.mapIndex(size(), getDataCount(), position);
    }

    void bindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A position that maps to no item leaves the holder untouched.
        ItemModel item = getItem(position);
        if (item == null) {
            return;
        }
        // The bind state is stored on the item, and holder and item are linked both ways, before
        // bindItem runs so the binder can read position, holder, payloads and adapter from the
        // item.
        item.position = position;
        item.holder = holder;
        item.payloads = payloads;
        item.adapter = sectionAdapter;
        holder.item = item;
        if (item.binder != null) {
            item.binder.bindItem(item);
        }
    }

    /**
     * 添加数据
     * <p>
     * 只添加其中的ItemModel
     *
     * @param items 数据
     * @return 自己
     */
    public Section<T> appendItems(List<? extends DataWrapper> items) {
        if (items == null) {
            return this;
        }
        // Only ItemModel entries are kept; other DataWrapper subclasses and null entries are
        // dropped without notice.
        List<ItemModel> itemModelList = new ArrayList<>();
        for (DataWrapper item : items) {
            if (item instanceof ItemModel) {
                itemModelList.add((ItemModel<?>) item);
            }
        }
        // Adds after the existing items without checking for duplicates.
        this.data.addAll(itemModelList);
        return this;
    }

    /**
     * 删除数据
     *
     * @param data 数据
     * @return 自己
     */
    public Section<T> removeData(Object... data) {
        return removeItems(Arrays.asList(data));
    }

    /**
     * 删除数据
     *
     * @param items 数据列表
     * @return 自己
     */
    public Section<T> removeItems(List<?> items) {
        // Each item whose data equals one of the given objects is removed, so several items with
        // equal data are all removed.
        if (items.isEmpty()) {
            return this;
        }
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        Iterator<ItemModel> iterator = this.data.iterator();
        while (iterator.hasNext()) {
            DataWrapper item = iterator.next();
            if (item != null && items.contains(item.getData())) {
                iterator.remove();
            }
        }
        return this;
    }

    /**
     * 清除数据
     *
     * @return 自己
     */
    public Section<T> clearItems() {
        this.data.clear();
        return this;
    }

    /**
     * 替换所有数据
     *
     * @param items 数据列表
     * @return 自己
     */
    public Section<T> replaceItems(List<? extends DataWrapper> items) {
        // A null list leaves the section empty, because the clear runs before the null check in
        // appendItems.
        clearItems();
        appendItems(items);
        return this;
    }

    /**
     * 获取自定义的LayoutHelper
     */
    public T getLayoutHelper() {
        return layoutHelper;
    }

    public static <T extends LayoutHelper> Section<T> create(T layoutHelper) {
        return new Section<>(layoutHelper);
    }

    /**
     * 创建不带LayoutHelper的Section
     */
    public static SectionContract<?> createEmpty() {
        // getLayoutHelper returns null for a section made this way.
        return new Section<>(null);
    }


}
