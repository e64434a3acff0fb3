/*
 * Wraps a RecyclerView adapter so a pager can loop. When there is more than one real item, the
 * item count gains two extra pages, one at each end. The bind, view type and id callbacks convert
 * the adapter position to a real data index with LoopIndexHelper.toRealPosition, then pass it to
 * the subclass hooks. Subclasses implement getRealItemCount and bindRealViewHolder, and may
 * override the real view type and id methods.
 */
package com.valtavel.cycleviewpager2.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavel.cycleviewpager2.util.LoopIndexHelper;

import java.util.List;

/**
 * 循环Adapter，Adapter继承自此，会安全地添加两个假item来实现循环
 *
 * @param <VH> 整个adapter的ViewHolder
 */
public abstract class LoopPagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public final int getItemCount() {
        // With 3 real items the count is 5: position 0 shows real item 2, positions 1 to 3 show
        // items 0 to 2, and position 4 shows item 0. With 0 or 1 real items no extra pages are
        // added.
        return getRealItemCount() > 1 ? (1 + 1 + getRealItemCount()) : getRealItemCount();
    }

    /**
     * 数据item的数量，假的两个item不算在里面
     *
     * @return item的数量
     */
    public abstract int getRealItemCount();


    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        bindRealViewHolder(holder, LoopIndexHelper.toRealPosition(position, getRealItemCount()));
    }

    /**
     * 设置VH
     *
     * @param holder       VH
     * @param realPosition 真position，在绘制轮播图时要通过realPosition拿到实际的数据进行显示
     */
    public abstract void bindRealViewHolder(@NonNull VH holder, int realPosition);

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // 父类会转到onBindViewHolder(holder, position)，在那里再转换为真position
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final int getItemViewType(int position) {
        return getRealItemViewType(LoopIndexHelper.toRealPosition(position, getRealItemCount()));
    }

    /**
     * 获取item的viewType，参数里的position是真position
     *
     * @param realPosition 真position
     * @return viewType
     */
    public int getRealItemViewType(int realPosition) {
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return getRealItemId(LoopIndexHelper.toRealPosition(position, getRealItemCount()));
    }

    /**
     * 获取item的id，参数里的position是真position
     *
     * @param realPosition 真position
     * @return itemId，默认为-1
     */
    public long getRealItemId(int realPosition) {
        // -1 equals RecyclerView.NO_ID, which means the item has no stable id.
        return -1;
    }

}
