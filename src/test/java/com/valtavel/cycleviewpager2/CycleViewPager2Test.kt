/*
 * Checks that a CycleViewPager2 built through CycleViewPager2Helper with auto-turning loops past
 * its ends. Pages is a LoopPagerAdapter with three titles. The assertions expect the inner
 * ViewPager2 to sit one position above the outer pager's index, with an extra page on each side of
 * the real ones. The main looper is driven by hand, so time passes only through idle and idleFor.
 */
package com.valtavel.cycleviewpager2

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valtavel.cycleviewpager2.adapter.LoopPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CycleViewPager2Test {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    class Pages(private val titles: List<String>) : LoopPagerAdapter<Holder>() {
        override fun getRealItemCount() = titles.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) })

        override fun bindRealViewHolder(holder: Holder, realPosition: Int) {
            holder.text.text = titles[realPosition]
        }
    }

    /**
     * The inner ViewPager2's child 0 is its RecyclerView; the holder at the current item is the
     * page on screen.
     */
    private fun ViewPager2.shownTitle(): String {
        val list = getChildAt(0) as RecyclerView
        return ((list.findViewHolderForAdapterPosition(currentItem) as Holder).text.text).toString()
    }

    @Test
    fun autoTurningWrapsFromTheLastPageToTheFirstAndBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = CycleViewPager2(activity)
        activity.setContentView(pager, ViewGroup.LayoutParams(400, 200))
        // As MeFragment and HomeBanner build their banners.
        CycleViewPager2Helper(pager).setAdapter(Pages(listOf("one", "two", "three")))
            .setDotsIndicator(8, Color.WHITE, Color.GRAY, 16, 0, 30, 0, Gravity.CENTER_HORIZONTAL)
            .setAutoTurning(3000L)
            .build()
        val looper = shadowOf(Looper.getMainLooper())
        val inner = pager.getChildAt(0) as ViewPager2
        // Runs pending layout and posts so the pages are bound before the first check.
        looper.idle()
        assertEquals(0, pager.currentItem)
        assertEquals("one", inner.shownTitle())

        pager.setCurrentItem(2, false)
        // 3500 ms passes the 3000 ms interval once, and the further second lets the turn's scroll
        // settle.
        looper.idleFor(Duration.ofMillis(3500))
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(0, pager.currentItem)
        // Outer index 0 corresponds to inner position 1.
        assertEquals(1, inner.currentItem)
        assertEquals("one", inner.shownTitle())

        // A swipe back from the first page lands on the last one.
        pager.stopAutoTurning()
        // Inner position 0 is the extra page before the first; the wrap is expected to land on
        // outer 2, inner 3, showing "three".
        inner.setCurrentItem(0, true)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(2, pager.currentItem)
        assertEquals(3, inner.currentItem)
        assertEquals("three", inner.shownTitle())
    }
}
