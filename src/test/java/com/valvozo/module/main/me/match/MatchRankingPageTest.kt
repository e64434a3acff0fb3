package com.valvozo.module.main.me.match

import android.app.Application
import android.widget.TextView
import com.valvozo.R
import com.valvozo.module.main.me.orders.EarningsPages
import com.valvozo.module.main.me.orders.EarningsPages.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatchRankingPageTest {
    @Before
    fun setUp() = EarningsPages.start()

    @After
    fun tearDown() = EarningsPages.stop()

    @Test
    fun theMatchCountsDownInSecondsToTheServersEndTime() {
        // The match ends in 2 days, 3 hours, 4 minutes and 30 seconds.
        val left = ((2 * 24 + 3) * 3600L + 4 * 60 + 30) * 1000
        val end = System.currentTimeMillis() + left
        ApiServer.store.obj("activity").addProperty("endTime", end)

        val page = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/fragment/ranking/match")).requireView()
        settle(2500)
        fun shown(id: Int) = page.findViewById<TextView>(id).text.toString()
        assertEquals("距离活动结束还有", shown(R.id.valvozo_match_countdown_desc))
        assertEquals("02", shown(R.id.valvozo_match_countdown_days))
        val seconds = shown(R.id.valvozo_match_countdown_days).toLong() * 86400 + shown(R.id.valvozo_match_countdown_hours).toLong() * 3600 +
            shown(R.id.valvozo_match_countdown_minutes).toLong() * 60 + shown(R.id.valvozo_match_countdown_seconds).toLong()
        // What is left to the end, give or take the page's seconds of work.
        val remaining = (end - System.currentTimeMillis()) / 1000
        assert(seconds in remaining - 2..remaining + 6) { "shows $seconds s, $remaining s left" }
        assertEquals("总有效\n6人", shown(R.id.valvozo_match_mine_total))
    }
}
