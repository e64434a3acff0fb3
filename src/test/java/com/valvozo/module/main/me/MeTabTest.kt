package com.valvozo.module.main.me

import android.view.View
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.main.me.cache.PersonInfoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ApiServer

/** The me tab (我的) of the main screen and the personal page it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MeTabTest {
    private val screens = MeScreens()

    @Before
    fun setUp() = screens.start()

    @After
    fun tearDown() = screens.finish()

    @Test
    fun theMeTabShowsTheUsersNicknameLevelAndEarningsFromTheServer() {
        screens.logIn()
        val page = screens.openMeTab().requireView()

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

        page.findViewById<View>(R.id.valvozo_me_invitecode_hide).performClick()
        assertEquals("******", screens.text(page, R.id.valvozo_me_invitecode))
        screens.leave()

        page = screens.openMeTab().requireView()
        screens.waitFor("the user's nickname") { screens.text(page, R.id.valvozo_me_nikename) == "小羊" }
        assertEquals("******", screens.text(page, R.id.valvozo_me_invitecode))
    }

    @Test
    fun loggingOutOnThePersonalPageEndsTheSessionAndTheTabShowsNoUser() {
        screens.logIn()
        val me = screens.openMeTab()
        val page = me.requireView()
        screens.waitFor("the user's nickname") { screens.text(page, R.id.valvozo_me_nikename) == "小羊" }
        val session = ApiInterface.sessionId

        page.findViewById<View>(R.id.valvozo_me_user_info).performClick()
        val personal = screens.topPage<PersonInfoFragment>(me)
        personal.requireView().findViewById<View>(R.id.person_info_logout).performClick()

        screens.waitFor("the session to end") { ApiInterface.sessionId.isEmpty() }
        assertNull(ApiServer.store.userOfSession(session))
        personal.pop()
        screens.waitFor("the logged-out me tab") { screens.text(page, R.id.valvozo_me_nikename).isEmpty() }
        assertEquals("", screens.text(page, R.id.valvozo_me_invitecode))
        assertTrue(page.findViewById<View>(R.id.valvozo_me_invitecode_copy).visibility != View.VISIBLE)
    }
}
