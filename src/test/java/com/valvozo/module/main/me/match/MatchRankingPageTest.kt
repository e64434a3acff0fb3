/*
 * Covers the match ranking page and the two pages its buttons open, all reached through
 * EarningsPages. The countdown test writes an end time into the stub server's activity object
 * before opening the page. It then sums the shown days, hours, minutes and seconds back into
 * seconds and compares them with what is really left. The other tests click a button, wait for a
 * new top fragment, and check a side effect: a saved poster file, or a code put on the system
 * clipboard.
 */
package com.valvozo.module.main.me.match

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvozo.R
import com.valvozo.epoxy.view.material.PromoteMaterialActionView
import com.valvozo.module.main.me.orders.EarningsPages
import com.valvozo.module.main.me.orders.EarningsPages.settle
import com.valvozo.module.main.me.orders.EarningsPages.texts
import com.valvozo.util.screenshotDir
import com.zx.zhuanqian.host.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.server.ApiServer
import java.io.File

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
        // Written before the page opens, so the page's first request already returns this end
        // time.
        ApiServer.store.obj("activity").addProperty("endTime", end)

        val page = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/fragment/ranking/match")).requireView()
        // Longer than the default, so the page has its answer and its countdown has ticked.
        settle(2500)
        fun shown(id: Int) = page.findViewById<TextView>(id).text.toString()
        assertEquals("距离活动结束还有", shown(R.id.valvozo_match_countdown_desc))
        // Days are shown zero-padded to two digits.
        assertEquals("02", shown(R.id.valvozo_match_countdown_days))
        // The four fields are turned back into seconds: 02, 03, 04 and 30 give 183870.
        val seconds = shown(R.id.valvozo_match_countdown_days).toLong() * 86400 + shown(R.id.valvozo_match_countdown_hours).toLong() * 3600 +
            shown(R.id.valvozo_match_countdown_minutes).toLong() * 60 + shown(R.id.valvozo_match_countdown_seconds).toLong()
        // What is left to the end, give or take the page's seconds of work.
        val remaining = (end - System.currentTimeMillis()) / 1000
        // remaining is taken after the page's display, so the shown value should be at least
        // remaining. The window still allows 2 s below and 6 s above, to absorb rounding and the
        // time the page took.
        assert(seconds in remaining - 2..remaining + 6) { "shows $seconds s, $remaining s left" }
        // The total sits on two lines: the label, a newline, then the count.
        assertEquals("总有效\n6人", shown(R.id.valvozo_match_mine_total))
    }

    /** The page that the match page's [button] opens. */
    private fun openFromTheMatch(button: Int): View {
        val activity = EarningsPages.open("/valvozo/module/main/me/fragment/ranking/match")
        val match = EarningsPages.top(activity)
        match.requireView().findViewById<View>(button).performClick()
        // Identity, not equality: the wait ends only when a different fragment is on top and its
        // view exists.
        waitFor("the page it opens") { EarningsPages.top(activity).let { it !== match && it.view != null } }
        return EarningsPages.top(activity).requireView()
    }

    @Test
    fun theMatchsShareOpensTheInvitePostersWhoseShareSavesTheChosenOne() {
        val page = openFromTheMatch(R.id.valvozo_match_share)
        // the server's two poster settings, each with the user's invite code
        waitFor("the server's posters") { texts(page).count { it == "邀请码：YPJ10001" } == 2 }

        page.findViewById<View>(R.id.valvozo_invite_share).performClick()
        waitFor("the share dialog") { EarningsPages.dialogWith(R.id.valvozo_dialog_share_save) != null }
        // Looked up again rather than kept from the wait, which only checked that the dialog
        // exists.
        EarningsPages.dialogWith(R.id.valvozo_dialog_share_save)!!.findViewById<View>(R.id.valvozo_dialog_share_save).performClick()
        // The first poster is expected in screenshotDir under index 0; a non-empty file means it
        // was written.
        waitFor("the saved poster") { File("$screenshotDir/valvozo_inviate_poster0.jpg").length() > 0 }
    }

    @Test
    fun theMatchsMaterialOpensTheServersProductsAndItsCloudDiskCopiesTheCode() {
        val page = openFromTheMatch(R.id.valvozo_match_material)
        waitFor("the server's products") { "纯棉短袖T恤" in texts(page) }

        // Depth-first search for the first PromoteMaterialActionView whose texts include the
        // cloud-disk label. texts also lays out each candidate it checks.
        fun find(view: View): PromoteMaterialActionView? = when {
            view is PromoteMaterialActionView && "物料云盘" in texts(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The !! fails the test if no such action view exists.
        find(page)!!.performClick()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first item of the application's primary clip is expected to hold the copied code.
        waitFor("the copied code") { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "ypj8" }
    }
}
