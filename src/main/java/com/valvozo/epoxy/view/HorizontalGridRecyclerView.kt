/*
 * Hosts Epoxy models in a two-span horizontal grid driven by its own SimpleEpoxyController. At
 * construction, the controller's adapter and span lookup are wired into a GridLayoutManager.
 * setModels hands lists to the controller, and the other setters change span count, orientation
 * and reverse order on that same manager.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.SimpleEpoxyController
import com.zx.common.utils.Log

class HorizontalGridRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        RecyclerView(context, attrs, defStyleAttr) {
    private val epoxyController = SimpleEpoxyController()

    init {
        adapter = epoxyController.adapter
        layoutManager = createGridLayoutManager().apply {
            // Using the controller's lookup lets each model decide how many spans it covers,
            // instead of every item taking one span.
            spanSizeLookup = epoxyController.spanSizeLookup
        }
    }

    private fun createGridLayoutManager(): GridLayoutManager {
        val layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)

        return layoutManager
    }

    /**
     * Casts on every access, so it throws ClassCastException if layoutManager is later replaced by
     * a non-grid manager.
     */
    private val manager: GridLayoutManager
        get() = layoutManager as GridLayoutManager

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.logd("enter this line manager=$manager,spanCount=${manager.spanCount}")
    }

    //----------------- Getter Setter ------------------//
    @JvmOverloads
    fun setSpanCount(spanCount: Int = 2) {
        this.manager.spanCount = spanCount
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
    }

    /**
     * Replaces the whole model list held by the controller, which then requests a new model build.
     */
    fun setModels(models: List<EpoxyModel<*>>) {
        epoxyController.setModels(models)
    }

    @JvmOverloads
    fun setReverseLayout(reverseLayout: Boolean = false) {
        manager.reverseLayout = reverseLayout
    }

    @JvmOverloads
    fun setOrientation(orientation: Int = RecyclerView.HORIZONTAL) {
        manager.orientation = orientation
    }

    /**
     * 将列数恢复为默认值 2
     */
    @JvmOverloads
    fun resetSpanCount() {
        setSpanCount()
    }

    /**
     * 将方向恢复为默认值 HORIZONTAL (HORIZONTAL, VERTICAL)
     */
    @JvmOverloads
    fun resetOrientation() {
        setOrientation()
    }

    /**
     * 将 reverseLayout 恢复为默认值 false
     */
    @JvmOverloads
    fun resetReverseLayout() {
        setReverseLayout()
    }

    /**
     * Reports no vertical scrolling in either direction to any caller, whatever the orientation is
     * set to.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return false
    }
}
