/*
 * Wraps an existing RecyclerView adapter so it can be used where a LoopPagerAdapter is needed. The
 * base class's getRealItemCount, getRealItemId, getRealItemViewType and bindRealViewHolder are
 * answered by the wrapped adapter, and so are view holder creation, recycling and the attach and
 * detach callbacks. A data observer registered at construction turns every change in the wrapped
 * adapter into a full refresh of the wrapper.
 */
package com.valvozo.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavel.cycleviewpager2.adapter.LoopPagerAdapter

internal open class AdapterWrapper<VH : RecyclerView.ViewHolder>(
    private val adapter: RecyclerView.Adapter<VH>
) : LoopPagerAdapter<VH>() {
    // Any change in the wrapped adapter is passed on as a full refresh.
    // Range bounds and payloads are dropped, so partial rebinds and item animations from the
    // wrapped adapter do not carry through.
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = this@AdapterWrapper.notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                this@AdapterWrapper.notifyDataSetChanged()

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                this@AdapterWrapper.notifyDataSetChanged()

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                this@AdapterWrapper.notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                this@AdapterWrapper.notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                this@AdapterWrapper.notifyDataSetChanged()
    }

    init {
        // Registered for the whole life of the wrapper, so the wrapped adapter keeps a reference
        // to it. The observer is only removed for a moment inside setHasStableIds.
        adapter.registerAdapterDataObserver(dataObserver)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        adapter.onCreateViewHolder(parent, viewType)

    override fun getRealItemCount(): Int = adapter.itemCount

    override fun getRealItemId(position: Int): Long = adapter.getItemId(position)
    override fun getRealItemViewType(position: Int): Int = adapter.getItemViewType(position)

    override fun bindRealViewHolder(holder: VH, position: Int) =
        adapter.onBindViewHolder(holder, position)

    override fun onViewDetachedFromWindow(holder: VH) {
        // Unlike the other lifecycle callbacks here, this one runs the base class's handling
        // before it forwards the call.
        super.onViewDetachedFromWindow(holder)
        adapter.onViewDetachedFromWindow(holder)
    }

    /**
     * RecyclerView.Adapter.setHasStableIds throws IllegalStateException while the adapter has
     * observers, so the wrapped adapter's own observer is removed around the call and then added
     * back. The super call throws the same way once this wrapper is itself observed, so call this
     * before attaching the wrapper to a RecyclerView.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        adapter.unregisterAdapterDataObserver(dataObserver)
        adapter.setHasStableIds(hasStableIds)
        adapter.registerAdapterDataObserver(dataObserver)
    }

    /**
     * The wrapped adapter's answer decides whether RecyclerView may recycle the holder.
     */
    override fun onFailedToRecycleView(holder: VH): Boolean =
        adapter.onFailedToRecycleView(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) =
        adapter.onAttachedToRecyclerView(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) =
        adapter.onDetachedFromRecyclerView(recyclerView)

    override fun onViewRecycled(holder: VH) =
        adapter.onViewRecycled(holder)

    override fun onViewAttachedToWindow(holder: VH) =
        adapter.onViewAttachedToWindow(holder)

}
