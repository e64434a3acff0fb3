package com.valvozo.module.main.me.fans

import android.app.Application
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
        val page = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/activity/fans/list")) as FansListFragment
        settle()
        val view = page.requireView()
        var shown = texts(view)
        assertTrue(listOf("微信用户", "阿花", "小明").all { it in shown })
        assertEquals("全部3人 · 有效2人 · 今日新增0人", view.findViewById<TextView>(R.id.valvozo_fans_counts).text.toString())

        view.findViewById<EditText>(R.id.valvozo_fans_search_editor).setText("阿花")
        view.findViewById<TextView>(R.id.valvozo_fans_search).performClick()
        settle()
        shown = texts(view)
        assertTrue("阿花" in shown)
        assertFalse("微信用户" in shown || "小明" in shown)
    }
}
