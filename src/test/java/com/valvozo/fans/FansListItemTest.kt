/*
 * Checks one row of the fans list: a FansListItem wrapped around a single FansDto is put into a
 * vlayout Section with a LinearLayoutHelper and bound into a RecyclerView by RecyclerBuilder. The
 * test then drains the main looper, lays the list out, reads the row's texts and taps it to check
 * what lands on the clipboard.
 */
package com.valvozo.fans

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.valvozo.R
import com.valvozo.model.FansDto
import com.welmetro.recycler.DataWrapper
import com.welmetro.recycler.RecyclerBuilder
import com.welmetro.recycler.Section
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.UtilsConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FansListItemTest {

    /**
     * Positional FansDto arguments; the assertions tie 12.5, 100.0 and 4 to today's estimate, the
     * month's estimate and the month's count, and the wechat value to the text the tap copies.
     */
    private fun fan(name: String, wechat: String?) = FansDto(
        null, "2024-05-01", 7L, 4, 100.0, name, 0.42, 2, 12.5,
        1, "VIP", 0, "Life", 9, 1, wechat, null, null, null, null
    )

    @Test
    fun fansRowShowsTheFanAndCopiesTheWechatIdOnTap() {
        UtilsConfig.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recycler = RecyclerView(activity)
        activity.setContentView(recycler, ViewGroup.LayoutParams(-1, -1))
        val section = Section.create(LinearLayoutHelper())
        section.appendItems(DataWrapper.wrapAll(FansListItem(), fan("Ann", "wx_ann")))
        // The list is bound only after the section holds its item, so the first layout already has
        // the row.
        RecyclerBuilder.create(activity).setSections(section).into(recycler)
        shadowOf(Looper.getMainLooper()).idle()
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 2000)

        val row = recycler.getChildAt(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals("Ann", text(R.id.valvozo_fans_name))
        assertEquals("¥12.5", text(R.id.valvozo_fans_today_estimate))
        // 100.0 is shown as ¥100, without the .0, while 12.5 keeps its fraction.
        assertEquals("¥100", text(R.id.valvozo_fans_this_month_estimate))
        assertEquals("4人", text(R.id.valvozo_fans_this_month_all))

        row.findViewById<TextView>(R.id.valvozo_fans_life).performClick()
        // The copied text is read from the clipboard of ActivityStackManager's application
        // context, the context the tap writes through.
        val clipboard = ActivityStackManager.getApplicationContext()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("wx_ann", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
