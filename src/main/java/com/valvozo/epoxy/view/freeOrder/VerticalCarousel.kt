/*
 * Epoxy carousel that lays out items with a LinearLayoutManager and attaches no snap helper;
 * setScrollable swaps the RecyclerView's manager at runtime between a LinearLayoutManager and a
 * NoScrollLayoutManager.
 */
package com.valvozo.epoxy.view.freeOrder

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.Carousel
import com.valvozo.epoxy.NoScrollLayoutManager

class VerticalCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Carousel(context, attrs, defStyleAttr) {
    var layoutManager = LinearLayoutManager(context)

    @JvmOverloads
    fun setScrollable(scrollable: Boolean = true) {
        // Each call builds a fresh manager, so nothing held by the previous manager carries over.
        val manager = if (scrollable) LinearLayoutManager(context) else NoScrollLayoutManager(
            context
        )
        // Only the RecyclerView's manager changes; the layoutManager property keeps its value
        setLayoutManager(manager)
    }

    fun enableScrolling() = setScrollable()

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return layoutManager
    }

    /**
     * Null tells Carousel not to attach a snap helper.
     */
    override fun getSnapHelperFactory(): SnapHelperFactory? {
        return null
    }
}
