/*
 * Shows a horizontally scrolling Epoxy grid of icon models, with a thin indicator line below it
 * that tracks the scroll, all inside a vertical LinearLayout. The init block inflates the child
 * layout and connects a SimpleEpoxyController's adapter and span lookup to the RecyclerView
 * through a two-row horizontal GridLayoutManager. It also attaches a scroll listener that slides
 * the line in proportion to how far the grid has scrolled. After construction, callers can change
 * the span count or layout direction and pass models through setIcons, which forwards them to the
 * controller.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.SimpleEpoxyController
import com.valvozo.R

class HorizontalIconRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, which happens in init only after inflate has added the child views
     * that findViewById searches.
     */
    private val recycler by lazy {
        findViewById<RecyclerView>(R.id.recycler)
    }
    private val line by lazy {
        findViewById<View>(R.id.main_line)
    }
    /**
     * Two spans in horizontal orientation give two rows that scroll sideways together.
     */
    private val layoutManager: GridLayoutManager = GridLayoutManager(context, 2, HORIZONTAL, false)
    private val controller: SimpleEpoxyController = SimpleEpoxyController()


    private val models = ArrayList<EpoxyModel<*>>()
    private var horizontalCount = 5

    init {
        orientation = VERTICAL
        inflate(
            context,
            R.layout.valvozo_epoxy_horizontal_grid_recycler_with_scroll_bar,
            this
        )
        recycler.isFocusableInTouchMode = false
        recycler.isFocusable = false
        recycler.layoutManager = layoutManager
        recycler.adapter = controller.adapter
        // Lets each Epoxy model's span size decide how many of the rows it occupies.
        layoutManager.spanSizeLookup = controller.spanSizeLookup
        setBackgroundResource(R.color.valvozo_white)

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Current horizontal scroll distance, read from the grid on each scroll event.
            private var scrollOffset = 0f

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrollable distance beyond the visible width; for example, a range of 1500 and a
                // width of 1000 leave 500.
                val maxRightOffset: Int =
                    recyclerView.computeHorizontalScrollRange() - recyclerView.measuredWidth
                scrollOffset = recyclerView.computeHorizontalScrollOffset().toFloat()
                // The fraction scrolled; an offset of 250 out of 500 gives 0.5, and content that
                // fits without scrolling gives 0 instead of dividing by zero.
                val offsetRate = if (maxRightOffset > 0) scrollOffset / maxRightOffset else 0f
                line.translationX = ((line.parent as ViewGroup).width - line.width) * offsetRate
            }
        })
    }

    fun setSpanCount(count: Int) {
        layoutManager.spanCount = count
        recycler.layoutManager = layoutManager
    }

    fun setHorizontalCount(count: Int) {
        horizontalCount = count
    }

    fun setReverseLayout(reserveLayout: Boolean) {
        layoutManager.reverseLayout = reserveLayout
        recycler.layoutManager = layoutManager
    }

    fun setIcons(models: List<EpoxyModel<*>>) {
        // The caller's list is copied into this view's own list before it reaches the controller.
        this.models.clear()
        this.models.addAll(models)
        controller.setModels(this.models)
    }

}
