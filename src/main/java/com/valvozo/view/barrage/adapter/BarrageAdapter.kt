/*
 * Base for barrage adapters: it routes clicks on item views to a callback, and once attached it
 * keeps the view's interval and empty handler along with a weak link to the view.
 */
package com.valvozo.view.barrage.adapter

import android.view.View
import com.valvozo.R
import com.valvozo.view.barrage.item.BarrageItem
import com.valvozo.view.barrage.ui.BarrageView
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

abstract class BarrageAdapter<T : BarrageItem> : View.OnClickListener {
    private var onEmpty: (() -> Unit)? = null
    private var adapter: BarrageCallback<T>? = null
    private var interval: ((BarrageItem) -> Long)? = null
    private var skipWhenPause = false
    private var barrageViewRef: WeakReference<Any>? = null
    private var viewTypes: Set<Int> = emptySet()
    internal fun getViewTypes(): Set<Int> = viewTypes
    internal fun setSkipWhenPause(to: Boolean) {
        skipWhenPause = to
    }

    override fun onClick(v: View) {
        // Views with no DataHolder under this tag id, or with another type stored there, are
        // ignored.
        val tag = v.getTag(R.id.valvozo_barrage_view_holder) as? DataHolder<T> ?: return
        adapter?.dispatch(tag, tag.mData)
    }

    internal fun attach(barrageView: BarrageView): Unit = barrageView.run {
        // Inside run the view is the nearer receiver, so interval and onEmpty are read from the
        // view. The adapter keeps copies taken at this moment and does not see later setOptions
        // calls.
        this@BarrageAdapter.interval = interval
        this@BarrageAdapter.onEmpty = onEmpty
        barrageViewRef = WeakReference(barrageView)
    }

    abstract class DataHolder<T : Any> {
        /**
         * Reading this before it is assigned throws IllegalStateException.
         */
        var mData: T by Delegates.notNull()
    }

    companion object
}
