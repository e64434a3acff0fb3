/*
 * Runs the SMS login page against ApiServer through LoginSteps, which opens pages on a
 * HostActivity, types into fields, taps buttons and reads the code ApiServer made. Tests check the
 * outcome on both sides: the host's top fragment, the session and user info the app stores, and
 * the records in ApiServer.store.
 */
package com.fenvevan.yangpijuan.android.module.login.sms

import android.app.Application
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.common.ApiInterface
import com.valvozo.util.MemberPage
import com.valvozo.util.TitlePage
import com.zx.zhuanqian.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ApiServer
import stub.server.text

/** The login page against the stand-in server: SMS login, its refusals, WeChat login and binding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsLoginFragmentTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh LoginSteps.
     */
    private val steps = LoginSteps()
    private val host get() = steps.host

    @Before
    fun setUp() = steps.start()

    @After
    fun tearDown() = steps.stop()

    /**
     * Maps the app's current session to its user on the server, or gives null if the server has no
     * such session.
     */
    private fun loggedInUserId() = ApiServer.store.userOfSession(ApiInterface.getSessionId())?.get("userId")?.asLong

    @Test
    fun anSmsLoginWithTheServersCodeStoresTheSessionAndUserAndClosesThePage() {
        val page = steps.open()
        val code = steps.sendCode(page, "13800000001")

        steps.submit(page, code)

        // TitlePage is the root page, so its being on top means the login page was popped.
        steps.waitFor("the page to close") { host.topFragment is TitlePage }
        assertEquals(10001L, loggedInUserId())
        assertEquals("小羊", ApiInterface.getUserInfo()!!.nickName)
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndStays() {
        val page = steps.open()
        val code = steps.sendCode(page, "13800000001")

        // Each digit d becomes 9 − d, so "1234" turns into "8765"; since 9 − d never equals d,
        // every digit changes while the length stays the same.
        steps.submit(page, code.map { '0' + ('9' - it) }.joinToString(""))

        steps.waitForToast("验证码错误")
        assertSame(page, host.topFragment)
        // An empty session id means no login was stored.
        assertEquals("", ApiInterface.getSessionId())
    }

    @Test
    fun anEmptyOrInvalidPhoneIsRefusedBeforeAnyRequest() {
        val page = steps.open()
        steps.tap(page, R.id.tvSendCode)
        steps.waitForToast("手机号不能为空")

        // the server would send to it (eleven digits from 1), the app's rule is stricter
        steps.type(page, R.id.etPhone, "12812345678")
        steps.tap(page, R.id.tvSendCode)
        steps.waitForToast("请输入有效的手机号码")

        // No code for the number means the request never reached the server.
        assertNull(ApiServer.store.smsCode("12812345678"))
    }

    @Test
    fun wechatLoginOfAnUnboundAccountOpensTheBindPageAndBindingLogsIn() {
        // the WeChat account of the stand-in's authorization is the seeded user without a phone
        val openId = ShareSDK.getPlatform(Wechat.NAME).apply { authorize() }.db["openid"]
        // Points the seeded user's openId at the id the authorization returned, so the WeChat
        // login finds that user.
        ApiServer.store.userBy("openId", "wx-open-10002")!!.addProperty("openId", openId)
        val page = steps.open()

        steps.tap(page, R.id.tvWechatLogin)

        steps.waitFor("the bind page") { host.topFragment is SmsBindFragment }
        val bind = host.topFragment as SmsBindFragment
        assertEquals("绑定手机号", bind.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        // The bind page uses the same phone and code field ids as the login page, so sendCode and
        // submit work on it.
        steps.submit(bind, steps.sendCode(bind, "13900000002"))
        steps.waitFor("the login pages to close") { host.topFragment is TitlePage }
        assertEquals(10002L, loggedInUserId())
        assertEquals("13900000002", ApiServer.store.userBy("openId", openId)!!.text("mobile"))
    }

    @Test
    fun aLoginOnlyRouteShowsTheLoginPageAndAfterTheLoginTheRoute() {
        // Registers a route group mapping /test/member to MemberPage as a fragment route; the test
        // expects the login page to show before it.
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/test/member"] = RouteMeta.build(RouteType.FRAGMENT, MemberPage::class.java, "/test/member", "test", -1, 0)
        }
        val page = steps.open("/test/member")

        steps.submit(page, steps.sendCode(page, "13800000001"))

        steps.waitFor("the member page") { host.topFragment is MemberPage }
        // No login page is left in the host's fragments once the route has opened.
        assertFalse(host.supportFragmentManager.fragments.any { it is SmsLoginFragment })
    }
}
