/*
 * Checks the activation path after an SMS login. It marks the seeded user inactive in the stub
 * server, logs in through the shared login steps and waits for the activation page. There it types
 * a referrer's code, looks the referrer up and activates. It ends by checking the referrer stored
 * on the server and the id of the logged-in user.
 */
package com.valvozo.module.main.me.active

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenvevan.yangpijuan.android.module.login.sms.LoginSteps
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.util.TitlePage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ApiServer
import stub.server.text

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActiveFragmentTest {
    /**
     * One LoginSteps per test instance holds the host and the login flow; start must run before
     * any step and stop after the last one.
     */
    private val steps = LoginSteps()

    @Before
    fun setUp() = steps.start()

    @After
    fun tearDown() = steps.stop()

    @Test
    fun aNotActiveAnswerOpensTheActivationPageAndTheReferrersCodeActivatesAndLogsIn() {
        // The flag is set on the stored user before logging in, so the server's login answer
        // already carries it.
        val user = ApiServer.store.userBy("mobile", "13800000001")!!.apply { addProperty("active", false) }
        val login = steps.open()
        steps.submit(login, steps.sendCode(login, "13800000001"))

        steps.waitFor("the activation page") { steps.host.topFragment is ActiveFragment }
        // Until activation succeeds no login is kept, even though the SMS code was accepted.
        assertFalse(ApiInterface.hasLogin())
        val page = (steps.host.topFragment as ActiveFragment).requireView()
        page.findViewById<EditText>(R.id.valvozo_active_code).setText("YPJ10002")
        // The find button asks the server for the referrer of the typed code; the referrer line
        // fills in only when that answer arrives.
        page.findViewById<View>(R.id.valvozo_active_find).performClick()
        val referrer = page.findViewById<TextView>(R.id.valvozo_active_referrer)
        steps.waitFor("the referrer") { referrer.text.toString() == "邀请人：微信用户" }
        page.findViewById<View>(R.id.valvozo_active_button).performClick()

        // A TitlePage on top means every login page has closed.
        steps.waitFor("the login pages to close") { steps.host.topFragment is TitlePage }
        assertEquals("YPJ10002", user.text("referrer"))
        // The logged-in user is the seed's 10001, not the referrer whose code was typed.
        assertEquals(10001L, ApiInterface.getUserInfo()!!.userId)
    }
}
