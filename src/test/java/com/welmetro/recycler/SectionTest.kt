/*
 * Tests the recycler library's Section in two setups: inside a RecyclerBuilder with a vlayout
 * LinearLayoutHelper, and with no layout helper, its adapter set straight on a RecyclerView with a
 * LinearLayoutManager. RowBinder picks each row's layout and fills its texts. texts() lays the
 * RecyclerView out at a fixed size and reads every laid-out holder, joining text1 and text2 with
 * "|".
 */
package com.welmetro.recycler

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SectionTest {

    /**
     * A null detail gives a one-line row.
     */
    class Row(val title: String, val detail: String? = null)

    /** Picks its layout from the row, as FriendChoicenessItem does: one line, or two with a detail. */
    class RowBinder : SimpleItemBinder<Row>() {
        /**
         * The view type is the layout resource id itself, so rows A and C share a type and B,
         * which has a detail, gets another.
         */
        override fun computeViewType(data: PositionedDataWrapper<Row>): Int =
            if (data.data.detail == null) android.R.layout.simple_list_item_1 else android.R.layout.simple_list_item_2

        override fun bindItem(item: ItemModel<Row>) {
            item.findView<TextView>(android.R.id.text1).text = item.data.title
            // text2 exists only in simple_list_item_2, which is chosen exactly when detail is
            // non-null, so it is set only then.
            item.data.detail?.let { item.findView<TextView>(android.R.id.text2).text = it }
        }
    }

    private fun recyclerInActivity(): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recycler = RecyclerView(activity)
        // -1 is MATCH_PARENT for both width and height.
        activity.setContentView(recycler, ViewGroup.LayoutParams(-1, -1))
        return recycler
    }

    private fun RecyclerView.texts(): List<String> {
        // Pending adapter work is run first; then measuring with zero (unspecified) specs and
        // laying out at 480×800 creates the child views read below.
        shadowOf(Looper.getMainLooper()).idle()
        measure(0, 0)
        layout(0, 0, 480, 800)
        return (0 until childCount).map { i ->
            val holder = getChildViewHolder(getChildAt(i)) as ItemViewHolder
            // text2 is looked up as nullable because simple_list_item_1 lacks it; listOfNotNull
            // drops it, giving "A" for a one-line row and "B|b detail" for a two-line one.
            listOfNotNull(holder.findView<TextView>(android.R.id.text1).text,
                holder.findView<TextView?>(android.R.id.text2)?.text).joinToString("|")
        }
    }

    @Test
    fun sectionResolvesEachRowsViewTypeAndBindsItsData() {
        val recycler = recyclerInActivity()
        val section = Section.create(LinearLayoutHelper())
        // wrapAll pairs each Row with the same binder.
        section.appendItems(DataWrapper.wrapAll(RowBinder(), Row("A"), Row("B", "b detail"), Row("C")))
        RecyclerBuilder.create(recycler.context).setSections(section).into(recycler)

        assertEquals(listOf("A", "B|b detail", "C"), recycler.texts())
        val adapter = recycler.adapter!!
        // Rows 0 and 1 differ because only row 1 has a detail; rows 0 and 2 both use the one-line
        // layout.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2))
    }

    @Test
    fun sourceWithoutLayoutHelperReplacesAndAppendsPages() {
        // The search list's way: an empty section used directly as a RecyclerView adapter.
        val recycler = recyclerInActivity()
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        // An empty section with no layout helper; its adapter drives the RecyclerView directly.
        val source = Section.createEmpty()
        recycler.adapter = source.adapter
        val binder = RowBinder()

        // setItems replaces the whole list and refresh reports it, so after the second round "old"
        // is gone and only "1" and "2" show.
        source.setItems(DataWrapper.wrapAll(binder, Row("old")))
        source.refresh()
        source.setItems(DataWrapper.wrapAll(binder, Row("1"), Row("2")))
        source.refresh()
        assertEquals(listOf("1", "2"), recycler.texts())

        // The size before adding is where the new page starts: addItems appends one row, and
        // insertRange(2, 1) reports that position to the adapter.
        val size = source.size()
        val page = DataWrapper.wrapList(binder, listOf(Row("3", "more")))
        source.addItems(page)
        source.insertRange(size, page.size)
        assertEquals(listOf("1", "2", "3|more"), recycler.texts())
    }
}
