/*
 * Tests the my orders page, whose ViewPager holds one page per order status, each filtered by the
 * platform and dates chosen in a filter panel. confirmFilter opens the panel from the title,
 * applies the given choices, confirms and waits. Each check reads the current tab's page through
 * tabPage, after laying it out with texts, and compares the shown goods names and totals with the
 * server's seeded orders.
 */
package com.valvozo.module.main.me.orders

import android.app.Application
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valvozo.R
import com.valvozo.module.main.me.orders.EarningsPages.open
import com.valvozo.module.main.me.orders.EarningsPages.settle
import com.valvozo.module.main.me.orders.EarningsPages.tabPage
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
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyOrdersPageTest {
    @Before
    fun setUp() = EarningsPages.start()

    @After
    fun tearDown() = EarningsPages.stop()

    private fun openOrders(): MyOrdersFragment {
        // The cast fails the test if the route opens any other page.
        val page = EarningsPages.top(open("/valvozo/module/main/me/activity/orders")) as MyOrdersFragment
        settle()
        return page
    }

    private fun MyOrdersFragment.pager() = requireView().findViewById<ViewPager>(R.id.valvozo_orders_viewpager)

    /**
     * Each argument is optional: a null platform taps no platform, and a null start leaves the
     * start date alone. The start date is written straight into its text view rather than picked.
     * Confirm and settle always run, so the current tab reloads.
     */
    private fun MyOrdersFragment.confirmFilter(platform: Int? = null, start: String? = null) {
        requireView().findViewById<android.view.View>(R.id.valvozo_orders_title_layout).performClick()
        platform?.let { requireView().findViewById<TextView>(it).performClick() }
        start?.let { requireView().findViewById<TextView>(R.id.valvozo_order_search_time_start).text = it }
        requireView().findViewById<TextView>(R.id.valvozo_order_search_confirm).performClick()
        settle()
    }

    @Test
    fun theStatusTabShowsTheUsersOrdersOfThatStatusAndPlatformWithTheServersSums() {
        val page = openOrders()
        page.pager().currentItem = 1 // 待入账
        settle()
        // tabPage returns the adapter's fragment for the current item, so it follows the tab just
        // chosen.
        var shown = texts(tabPage(page.pager()).requireView())
        assertTrue(shown.any { "纯棉短袖T恤" in it } && shown.any { "洗脸巾" in it })
        assertFalse(shown.any { "保温杯" in it } || shown.any { "帆布包" in it })
        // The total counts the orders of this status only: two.
        assertEquals("2", tabPage(page.pager()).requireView().findViewById<TextView>(R.id.valvozo_orders_total).text.toString())

        // Narrowing to one platform leaves one of the two orders, along with its paid sum.
        page.confirmFilter(platform = R.id.valvozo_order_search_pdd)
        shown = texts(tabPage(page.pager()).requireView())
        assertTrue(shown.any { "洗脸巾" in it })
        assertFalse(shown.any { "纯棉短袖T恤" in it })
        assertEquals("1", tabPage(page.pager()).requireView().findViewById<TextView>(R.id.valvozo_orders_total).text.toString())
        assertEquals("19.8", tabPage(page.pager()).requireView().findViewById<TextView>(R.id.valvozo_orders_pay).text.toString())
    }

    @Test
    fun aTabWhoseViewIsMadeAgainKeepsTheFilter() {
        val page = openOrders()
        page.confirmFilter(platform = R.id.valvozo_order_search_pdd)
        val filtered = texts(tabPage(page.pager()).requireView())
        assertFalse(filtered.any { "纯棉短袖T恤" in it })

        // past the pager's three kept pages and back: the first tab's view is made again
        page.pager().setCurrentItem(4, false)
        settle()
        page.pager().setCurrentItem(0, false)
        settle()
        // The whole list, order included, has to match what the filter showed before the view was
        // made again.
        assertEquals(filtered, texts(tabPage(page.pager()).requireView()))
    }

    @Test
    fun theDateFilterNarrowsTheOrdersToItsDays() {
        val page = openOrders()
        // Without a filter, the first tab shows an order that the date filter below must hide.
        assertTrue(texts(tabPage(page.pager()).requireView()).any { "运动短裤" in it })

        // The date twenty days back, at 86400000 ms a day, in the filter's yyyy-MM-dd form and the
        // default time zone.
        val twentyDaysAgo = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - 20 * 86_400_000L))
        page.confirmFilter(start = twentyDaysAgo)
        val shown = texts(tabPage(page.pager()).requireView())
        assertTrue(shown.any { "纯棉短袖T恤" in it } && shown.any { "保温杯" in it })
        assertFalse(shown.any { "洗脸巾" in it } || shown.any { "运动短裤" in it })
        // Two orders fall inside the chosen days.
        assertEquals("2", tabPage(page.pager()).requireView().findViewById<TextView>(R.id.valvozo_orders_total).text.toString())
    }
}
