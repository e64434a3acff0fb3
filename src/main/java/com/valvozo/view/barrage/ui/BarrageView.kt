/*
 * A ViewGroup for barrage items that takes layout options and keeps recycle bins for each view
 * type. setAdapter lets the adapter copy the view's current interval and empty handler. A Ticker
 * reads a channel and counts zero values. After 500 of them it halves every bin and restarts its
 * count from the size of the remaining cache.
 */
package com.valvozo.view.barrage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.valvozo.view.barrage.adapter.BarrageAdapter
import com.valvozo.view.barrage.item.BarrageItem
import com.zx.common.utils.CoroutineUtils
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

class BarrageView @SuppressLint("HandlerLeak") @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    private var viewWidth = 0
    private var viewHeight = 0
    private var adapter: BarrageAdapter<*>? = null
    private var interceptTouch = false
    internal var skipWhenPause = false
    var count: Int = 0
    /**
     * Adds up the bins for the adapter's view types, and types with no bin add nothing. With no
     * adapter the result is 0, and bins for types the adapter does not list are not counted.
     */
    fun getCacheSize(): Int = let {
        val viewTypes: Set<Int> = adapter?.getViewTypes() ?: emptySet<Int>()
        var size = 0
        for (viewType in viewTypes) if (recycleBins.indexOfKey(viewType) >= 0) {
            size += recycleBins[viewType].size;
        }
        return@let size
    }

    /**
     * Int.MAX_VALUE is Channel.UNLIMITED, so sends never suspend, and values queue until the
     * Ticker reads them.
     */
    private val channel: Channel<Int> = Channel(Int.MAX_VALUE)
    var interval: (item: BarrageItem) -> Long = { _ -> 0 }
    private var lineCount: Int = 2
    private var itemWidth: Int = 200
    private var itemHeight: Int = 20
    private var lineCounts: IntArray = IntArray(0)
    private var gravity: Int = 1
    internal var onEmpty: () -> Unit = {}
    var singleLineHeight = -1

    private val random = Random()

    private val activeViews: MutableList<View> = ArrayList<View>()
    private val recycleBins = SparseArray<LinkedList<View>>()
    /**
     * The adapter copies interval and onEmpty during attach, so call setOptions first if the
     * adapter should see them. skipWhenPause also reaches the adapter only here.
     */
    fun setAdapter(adapter: BarrageAdapter<*>) {
        this.adapter = adapter;
        adapter.attach(this)
        adapter.setSkipWhenPause(skipWhenPause)
    }

    /**
     * Null options change nothing. A gravity of -1, a lineCount of 0, or an item width or height
     * of 0 keeps the current values. interval, onEmpty and both flags are always overwritten.
     * Reading settings before it is set throws UninitializedPropertyAccessException.
     */
    fun setOptions(options: BarrageOptions?) {
        if (options != null) {
            if (options.settings.gravity != -1) gravity = options.settings.gravity
            interval = options.settings.interval
            onEmpty = options.settings.onEmpty
            skipWhenPause = options.settings.isSkipWhenPause
            if (options.settings.itemWidth != 0 && options.settings.itemHeight != 0) {
                itemWidth = options.settings.itemWidth
                itemHeight = options.settings.itemHeight
            }
            if (options.settings.lineCount != 0) lineCount = options.settings.lineCount
            interceptTouch = options.settings.isInterceptTouch
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true takes every gesture away from the children, so item views get no clicks.
        if (interceptTouch) return true;
        return super.onInterceptTouchEvent(ev)
    }

    class BarrageOptions {
        lateinit var settings: BarrageSettings
    }

    class BarrageSettings {
        var gravity: Int = 0
        lateinit var onEmpty: () -> Unit
        lateinit var interval: (item: BarrageItem) -> Long
        var itemWidth = 0
        var itemHeight = 0
        var lineCount = 0
        var isSkipWhenPause = false
        var isInterceptTouch = false
    }

    /**
     * Declared after channel and recycleBins, so both already exist when the Ticker starts
     * reading.
     */
    private val ticker = Ticker(this)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // These are the raw spec sizes, which can differ from the measured size that
        // super.onMeasure stored.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        viewWidth = width
        viewHeight = height
    }

    /**
     * Throws if no adapter is set. Each bin keeps ceil(n/2) views and drops the rest from its
     * head: 5 views leave 3, because the loop stops at 3 <= 3.0; 4 leave 2; and 1 stays 1.
     */
    @Synchronized
    fun trimRecycleBins() =
        adapter!!.getViewTypes().forEach { viewType ->
            if (recycleBins.indexOfKey(viewType) >= 0) {
                recycleBins[viewType].let { v ->
                    recycleBins.put(viewType, v.apply {
                        val size = v.size
                        while (true) {
                            if (v.size <= size / 2.0 + 0.5) break
                            v.pop()
                        }
                    })
                }
            }
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }

    // Counts the zero ticks from the channel; past 500 it trims the recycle bins
    // and restarts the count from the remaining cache size.
    private inner class Ticker(barrageView: BarrageView) {
        private val job: Job
        private val viewRef: WeakReference<BarrageView>
        init {
            viewRef = WeakReference(barrageView)
            job = CoroutineUtils.launchOnBackground {
                for (it in channel) {
                    // Once the view is collected, values are still read but ignored.
                    val view = viewRef.get() ?: continue
                    // Only zero values count; any other value is read and dropped.
                    if (it == 0) {
                        if (view.count < 500) {
                            view.count++
                        } else {
                            view.trimRecycleBins()
                            // With 120 views left in the bins, the next trim comes after 380 more
                            // zero values.
                            view.count = view.getCacheSize()
                        }
                    }
                }
            }
        }
    }

    companion object
}
