/*
 * Robolectric tests drive the me tab of the main screen and the pages it opens, against ApiServer.
 * A MeScreens instance does the shared steps: start before each test, finish after, log in the
 * seeded user, open the tab in a new MainActivity, and find the top page once it has a view. Data
 * comes from the server asynchronously, so each test waits for a text or view before its asserts.
 * The fixed screen qualifiers give views a real size, so checks such as a nonzero width can pass.
 */
package com.valvozo.module.main.me

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.common.web.WebFragment
import com.valvozo.module.main.me.cache.PersonInfoFragment
import com.valvozo.module.main.me.guide.GuideFragment
import com.valvozo.module.main.me.income.MonthIncomeFragment
import com.zx.zhuanqian.host.keepServersSplashTimes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer

/** The me tab (我的) of the main screen and the pages it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MeTabTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own MeScreens and list
     * of started activities.
     */
    private val screens = MeScreens()

    @Before
    fun setUp() = screens.start()

    @After
    fun tearDown() = screens.finish()

    /** The page that the logged-in user's tap on the me tab's [entry] opens. */
    private inline fun <reified T : Fragment> openFromMeTab(entry: Int): View {
        // Logs in before opening the tab so the entry opens the logged-in page; topPage waits
        // until the top page is a T with a view.
        screens.logIn()
        val me = screens.openMeTab()
        me.requireView().findViewById<View>(entry).performClick()
        return screens.topPage<T>(me).requireView()
    }

    @Test
    fun theMeTabShowsTheUsersNicknameLevelAndEarningsFromTheServer() {
        screens.logIn()
        val page = screens.openMeTab().requireView()

        // Only the nickname is waited on; the asserts below expect the rest of the user's data to
        // be bound by then.
        screens.waitFor("the user's nickname") { screens.text(page, R.id.valvozo_me_nikename) == "小羊" }
        assertEquals("超级会员", screens.text(page, R.id.valvozo_me_member))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.valvozo_me_vip2).visibility)
        // the seeded user's profit: cash out 58.8, total 142.7, today 3.4, yesterday 5.6
        assertEquals("58.8", screens.text(page, R.id.valvozo_me_withdraw_amount))
        assertEquals("142.7", screens.text(page, R.id.valvozo_me_estimate_total))
        assertEquals("3.4", screens.text(page, R.id.valvozo_me_estimate_today))
        assertEquals("5.6", screens.text(page, R.id.valvozo_me_estimate_yesterday))
        assertEquals("YPJ10001", screens.text(page, R.id.valvozo_me_invitecode))
    }

    @Test
    fun aHiddenInviteCodeStaysHiddenWhenTheTabIsOpenedAgain() {
        screens.logIn()
        var page = screens.openMeTab().requireView()
        screens.waitFor("the invite code") { screens.text(page, R.id.valvozo_me_invitecode) == "YPJ10001" }
        // Letting queued work run lays out the tab, so the hide button has a width to check.
        screens.idle()
        val hide = page.findViewById<View>(R.id.valvozo_me_invitecode_hide)
        assertTrue("the hide button shows", hide.isShown && hide.width > 0)

        hide.performClick()
        assertEquals("******", screens.text(page, R.id.valvozo_me_invitecode))
        // leave destroys the activity, so the tab below is built again from scratch and the masked
        // state must outlive it.
        screens.leave()

        page = screens.openMeTab().requireView()
        screens.waitFor("the user's nickname") { screens.text(page, R.id.valvozo_me_nikename) == "小羊" }
        assertEquals("******", screens.text(page, R.id.valvozo_me_invitecode))
    }

    @Test
    fun loggingOutOnThePersonalPageEndsTheSessionAndTheTabShowsNoUser() {
        // Clearing the banners makes the banner view hide and the VIP image show after logout.
        ApiServer.store.list("banners").let { while (it.size() > 0) it.remove(0) }
        screens.logIn()
        val me = screens.openMeTab()
        val page = me.requireView()
        screens.waitFor("the user's nickname") { screens.text(page, R.id.valvozo_me_nikename) == "小羊" }
        // Kept so the server's store can be asked, after logout, whether this session still has a
        // user.
        val session = ApiInterface.sessionId

        page.findViewById<View>(R.id.valvozo_me_user_info).performClick()
        val personal = screens.topPage<PersonInfoFragment>(me)
        personal.requireView().findViewById<View>(R.id.person_info_logout).performClick()

        // An empty sessionId means the app dropped its session.
        screens.waitFor("the session to end") { ApiInterface.sessionId.isEmpty() }
        assertNull(ApiServer.store.userOfSession(session))
        // Popping the personal page returns to the same me tab, whose view was kept in page.
        personal.pop()
        screens.waitFor("the logged-out me tab") { screens.text(page, R.id.valvozo_me_nikename).isEmpty() }
        assertEquals("", screens.text(page, R.id.valvozo_me_invitecode))
        assertTrue(page.findViewById<View>(R.id.valvozo_me_invitecode_copy).visibility != View.VISIBLE)
        // no banners and no notice: the VIP image shows in their place
        assertEquals(View.GONE, page.findViewById<View>(R.id.valvozo_me_banner).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.valvozo_me_vip).visibility)
    }

    @Test
    fun theTotalOpensTheMonthIncomesWithEachMonthsNoteAndWithdrawDate() {
        val months = openFromMeTab<MonthIncomeFragment>(R.id.valvozo_me_total)

        screens.waitFor("the month incomes") { months.findViewById<View>(R.id.valvozo_month_income_layout) != null }
        assertEquals("11月收益", screens.text(months, R.id.valvozo_month_income_desc))
        assertEquals(View.VISIBLE, months.findViewById<View>(R.id.valvozo_month_income_desc).visibility)
        assertEquals("2026-12-25", screens.text(months, R.id.valvozo_month_income_withdraw_time))
    }

    @Test
    fun theServiceEntryOpensTheUsersServicePage() {
        screens.logIn()
        val me = screens.openMeTab()
        me.requireView().findViewById<View>(R.id.valvozo_me_service).performClick()

        val web = screens.topPage<WebFragment>(me)
        // The service url is the server's chat page on the test server's port.
        assertEquals("http://127.0.0.1:${ApiServer.PORT}/h5/chat", web.url)
        screens.waitFor("the page's title") { screens.text(web.requireView(), R.id.tvTitle) == "客服" }
    }

    @Test
    fun theInteractiveAdsRowOpensEachPageOfTheSettingsWithItsTitle() {
        keepServersSplashTimes(RuntimeEnvironment.getApplication())
        screens.logIn()
        val me = screens.openMeTab()
        val page = me.requireView()
        screens.waitFor("the interactive ads row") { page.findViewById<View>(R.id.valvozo_me_ad_interactive).isShown }

        // Each triple holds the entry to tap, the page's path on the server and the title the page
        // must show.
        for ((entry, path, title) in listOf(Triple(R.id.valvozo_me_ad_interactive1, "ad/1", "点击领奖"), Triple(R.id.valvozo_me_ad_interactive2, "ad/2", "红包福利"))) {
            page.findViewById<View>(entry).performClick()
            val web = screens.topPage<WebFragment>(me)
            assertEquals("http://127.0.0.1:${ApiServer.PORT}/h5/$path", web.url)
            screens.waitFor("the page's title") { screens.text(web.requireView(), R.id.tvTitle) == title }
            // Popping and then idling returns the me tab to the top before the next entry is
            // tapped.
            web.pop()
            screens.idle()
        }
    }

    @Test
    fun theGuideEntryOpensTheVideoAndWebGuidesAndItsHelpShowsTheServiceWechatId() {
        val guide = openFromMeTab<GuideFragment>(R.id.valvozo_me_guide)

        val tabs = guide.findViewById<TabLayout>(R.id.valvozo_guide_tab)
        // The guide's tabs must come in this order, video first.
        assertEquals(listOf("视频教程", "图文教程"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        guide.findViewById<View>(R.id.valvozo_guide_help).performClick()
        // the loading dialog shows from a queue, so it may come before or after the help dialog
        fun help() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.valvozo_dialog_wx_help_code) != null }
        // Dialogs are searched by the id view they hold, not by order, because the loading dialog
        // can come first.
        screens.waitFor("the WeChat help dialog") { help() != null }
        // the dictionary CustomerQRcode's 微信号 entry
        assertEquals("ypj_kefu", screens.text(help()!!.window!!.decorView, R.id.valvozo_dialog_wx_help_code))
    }

    @Test
    fun theServicePageShowsTheQrCodeAndCopiesTheWechatId() {
        // openPage opens the me tab and starts the route from it, returning the new top page's
        // view.
        val page = screens.openPage("/valvozo/module/main/me/activity/service")
        screens.waitFor("the WeChat id") { screens.text(page, R.id.valvozo_service_wechat_number) == "ypj_kefu" }
        // The QR image loads after the id text, so it needs its own wait.
        screens.waitFor("the QR code") { page.findViewById<ImageView>(R.id.valvozo_service_qr_img).drawable != null }

        page.findViewById<View>(R.id.valvozo_service_copy_wxh).performClick()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy may land after the click returns, so the clipboard is polled.
        screens.waitFor("the copied id") { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "ypj_kefu" }
    }
}
