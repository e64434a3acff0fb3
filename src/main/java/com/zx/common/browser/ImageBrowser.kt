/*
 * Builds a full-screen dialog that pages through a list of images. The setters store the index,
 * images, loader and indicator style, and return the builder so calls can be chained. show then
 * makes a ViewPager2 whose pages are ImageViews filled by the loader as they are bound, with a
 * "current/total" label at the bottom. Tapping any page dismisses the dialog.
 */
package com.zx.common.browser

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zx.common.browser.indicator.IndicatorConfig

/**
 * Full-screen viewer of images: swipe between them, tap to close. The images are loaded by the
 * engine the caller sets.
 */
class ImageBrowser private constructor(private val context: Context) {

    private var index = 0
    private var images: List<Any> = emptyList()
    /**
     * Does nothing by default, so pages stay blank until a loader is set; it receives each list
     * item exactly as it was passed in.
     */
    private var engine: (Context, Any, ImageView) -> Unit = { _, _, _ -> }
    private var style = IndicatorConfig.Style.INDICATOR_NUMBER

    fun setCurrentIndex(index: Int) = apply { this.index = index }

    fun setImageDataList(images: List<Any>) = apply { this.images = images }

    fun setImageEngine(engine: (Context, Any, ImageView) -> Unit) = apply { this.engine = engine }

    fun setIndicatorStyle(style: IndicatorConfig.Style) = apply { this.style = style }

    /** Opens the viewer at the current index; [anchor] is the view that was tapped, if any. */
    fun show(anchor: View?) {
        // An empty list would make the index range 0..-1, which coerceIn rejects with an
        // exception.
        if (images.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val indicator = TextView(context).apply {
            setTextColor(Color.WHITE)
            visibility = if (style == IndicatorConfig.Style.INDICATOR_NUMBER && images.size > 1) View.VISIBLE else View.GONE
        }
        val pager = ViewPager2(context).apply {
            // The adapter is set before setCurrentItem, because ViewPager2 cannot move to an item
            // it has no adapter for.
            adapter = PageAdapter { dialog.dismiss() }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    indicator.text = "${position + 1}/${images.size}"
                }
            })
            // Out-of-range indexes are clamped: index 5 with three images opens the third, and -1
            // opens the first.
            setCurrentItem(index.coerceIn(0, images.size - 1), false)
        }
        // Set from the pager's current item, so the label is right before any page-selected
        // callback runs; the second of four images reads "2/4".
        indicator.text = "${pager.currentItem + 1}/${images.size}"
        dialog.setContentView(FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, FrameLayout.LayoutParams(-1, -1))
            addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
                // 24 dp converted to pixels: at a density of 3 the margin is 72 px.
                bottomMargin = (24 * context.resources.displayMetrics.density).toInt()
            })
        })
        dialog.show()
    }

    /**
     * An inner class, so it reads the browser's images, loader and context at bind time.
     */
    private inner class PageAdapter(private val close: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { close() }
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            engine(context, images[position], holder.itemView as ImageView)
        }

        override fun getItemCount(): Int = images.size
    }

    companion object {
        @JvmStatic
        fun builder(context: Context): ImageBrowser = ImageBrowser(context)
    }
}
