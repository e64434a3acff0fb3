/*
 * Opens the fans list through EarningsPages as the logged-in seed user. It reads back everything
 * the page shows, after letting requests answer and laying the page out tall. The first test
 * compares the shown names and the counts line against the server's seeded fans, then searches for
 * one name and checks that the others are gone. The second clicks the first row and reads the
 * details dialog it opens.
 */
package com.valvozo.module.main.me.fans

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valvozo.R
import com.valvozo.module.main.me.orders.EarningsPages
import com.valvozo.module.main.me.orders.EarningsPages.settle
import com.valvozo.module.main.me.orders.EarningsPages.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FansListPageTest {
    @Before
    fun setUp() = EarningsPages.start()

    @After
    fun tearDown() = EarningsPages.stop()

    @Test
    fun theFansListShowsTheServersFansAndASearchNarrowsThem() {
        // The cast fails the test if the route's top page is not the fans list.
        val page = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/activity/fans/list")) as FansListFragment
        // Gives the list request time to answer before anything is read.
        settle()
        val view = page.requireView()
        // texts lays the view out at 1080 by 8000 pixels, so every row exists and is read.
        var shown = texts(view)
        assertTrue(listOf("微信用户", "阿花", "小明").all { it in shown })
        // The counts line is built from the server's totals: three fans in all, two of them valid,
        // none new today.
        assertEquals("全部3人 · 有效2人 · 今日新增0人", view.findViewById<TextView>(R.id.valvozo_fans_counts).text.toString())

        view.findViewById<EditText>(R.id.valvozo_fans_search_editor).setText("阿花")
        // The search goes out on the click, not while typing; settle then waits for the narrowed
        // answer.
        view.findViewById<TextView>(R.id.valvozo_fans_search).performClick()
        settle()
        shown = texts(view)
        assertTrue("阿花" in shown)
        assertFalse("微信用户" in shown || "小明" in shown)
    }

    @Test
    fun aFansRowShowsTheFansDetailsFromTheServer() {
        val view = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/activity/fans/list")).requireView()
        settle()
        // The return value is ignored: the call only lays the rows out, so that the row layout
        // below can be found.
        texts(view) // lays the rows out
        // the first row, the seed's fan 10002
        view.findViewById<View>(R.id.valvozo_fans_details_layout).performClick()
        settle()

        // The newest showing dialog holding the nick view; the !! fails the test if no such dialog
        // opened.
        val dialog = EarningsPages.dialogWith(R.id.valvozo_dialog_team_member_nick)!!
        // Reads a view of the dialog, not of the page.
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("微信用户", text(R.id.valvozo_dialog_team_member_nick))
        assertEquals("邀请码：YPJ10002", text(R.id.valvozo_dialog_team_member_invitecode))
        assertEquals("3.5", text(R.id.valvozo_dialog_team_member_estimate_tw))
        assertEquals("12", text(R.id.valvozo_dialog_team_member_estimate_tm))
        assertEquals("注册时间：2026-05-01", text(R.id.valvozo_dialog_team_member_time))
    }
}
