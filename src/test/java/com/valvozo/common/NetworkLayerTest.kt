/*
 * Exercises ApiClient's callback chain, ApiInterface's suspend calls, LoginManager's session
 * handling and UserInfoManager against ApiServer. setUp starts the server and logs out, so each
 * test begins without a session. Callback tests build a chain of onSuccess, onError and onComplete
 * and call execute. They then spin the main looper with waitFor until a callback has set a local.
 * smsLogin gets a session the way the phone login does, reading the code from ApiServer.store.
 */
package com.valvozo.common

import android.app.Application
import android.os.Looper
import com.valvozo.LoginManager
import com.valvozo.model.AppSettings
import com.valvozo.model.UserInfo
import com.zx.common.utils.ActivityStackManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.ApiServer

/** The network layer against the stand-in API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkLayerTest {

    @Before
    fun setUp() {
        ActivityStackManager.init(RuntimeEnvironment.getApplication())
        ApiServer.start()
        LoginManager.logout()
    }

    @After
    fun tearDown() {
        ApiServer.stop()
    }

    /** Runs the main looper (where the chain's callbacks run) until [done] or 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // A 10 000 ms deadline from the current time.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass runs queued main-looper work, then sleeps 10 ms so the request can
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", done())
    }

    /** Logs the seeded user in by SMS, as the phone login does, and returns the session id. */
    private fun smsLogin(phone: String = "13800000001"): String = runBlocking {
        val api = ApiInterface.instance()
        // The answer is ignored: the call only makes the server create a code, which the next line
        // reads from the store.
        api.sendLoginPhoneNumber(phone)
        // !! fails the test if the verify call returns no result or no session.
        api.phoneLoginVerify(phone, ApiServer.store.smsCode(phone)!!).result!!.sessionId!!
    }

    @Test
    fun requestThroughApiClientReturnsTheResultToOnSuccess() {
        var settings: AppSettings? = null
        var failed: Throwable? = null
        // onSuccess stores the result only when isSuccess holds; onError records any failure.
        ApiClient.requestApi { getValvozoAppSettings2("com.zx.zhuanqian", "android", "1", "6") }
            .onSuccess { if (isSuccess) settings = result }
            .onError { failed = this }
            .execute { }
        waitFor { settings != null }
        assertNull(failed)
        // computed from the request: version 1 is older than the seeded upgrade
        assertEquals(2, settings!!.upgrade?.versionCode)
    }

    @Test
    fun failedConnectionReachesOnErrorAndNotOnSuccess() {
        // With the server stopped, the connection itself fails.
        ApiServer.stop()
        var response: BaseResponse<*>? = null
        var failed: Throwable? = null
        var completed = false
        ApiClient.requestApi { getRemoteDialog2() }
            .onSuccess { response = this }
            .onError { failed = this }
            .onComplete { completed = true }
            .execute { }
        // Waits on onComplete, which still runs after a failure.
        waitFor { completed }
        // The connection failure reaches onError as an IOException, and onSuccess never runs.
        assertTrue(failed is java.io.IOException)
        assertNull(response)
    }

    @Test
    fun unauthorizedAnswerReachesOnUnauthorizedAndClearsTheSession() {
        // A session id the server does not know.
        ApiInterface.setSessionId("session-the-server-never-opened")
        var response: BaseResponse<UserInfo>? = null
        ApiClient.requestApi { getDetailUserInfo2() }.onSuccess { response = this }.execute { }
        waitFor { response != null }
        // The answer still reaches onSuccess, flagged as unauthorized, and the stored session is
        // cleared to "".
        assertTrue(response!!.isUnauthorizedError)
        assertEquals("", ApiInterface.getSessionId())
    }

    @Test
    fun xxx2CallSendsTheStoredSessionId() {
        val session = smsLogin()
        ApiInterface.setSessionId(session)
        // The direct suspend call, outside ApiClient, sends the stored session, and the server
        // echoes it back in the user.
        val user = runBlocking { ApiInterface.instance().getDetailUserInfo2() }.result!!
        assertEquals(session, user.sessionId)
        assertEquals(10001L, user.userId)
    }

    @Test
    fun refreshUserInfoStoresTheUserTheServerReturns() {
        ApiInterface.setSessionId(smsLogin())
        // the server's copy changes; the refresh must bring it in
        ApiServer.store.userBy("mobile", "13800000001")!!.addProperty("nickName", "改过的昵称")
        // runBlocking lets the test call refreshUserInfo as a suspend function.
        runBlocking { UserInfoManager.refreshUserInfo() }
        assertEquals("改过的昵称", ApiInterface.getCachedUserInfo()?.nickName)
        assertEquals(10001L, ApiInterface.userInfo?.userId)
    }

    @Test
    fun loginStoresTheSessionTheNextRequestSendsAndLogoutClearsIt() {
        val session = smsLogin("13900000123")
        // a new account answers not_active until a referrer's invite code activates it
        ApiServer.store.userBy("mobile", "13900000123")!!.addProperty("active", true)
        // login stores the session that the next withApi call sends.
        LoginManager.login(session)
        assertEquals(session, ApiInterface.getSessionId())
        val user = runBlocking { withApi { getDetailUserInfo2() } }
        assertEquals("13900000123", user.result?.mobile)

        LoginManager.logout()
        assertEquals("", ApiInterface.getSessionId())
        // Logout also clears the cached user detail.
        assertNull(ApiInterface.userDetailInfo)
        // With no session stored, the next call is answered as unauthorized.
        assertTrue(runBlocking { withApi { getDetailUserInfo2() } }.isUnauthorizedError)
    }
}
