/*
 * Drives WebFragment and its script bridge in Robolectric against a local ApiServer that is
 * started before each test and stopped after it. openWeb goes through the app's startFragment from
 * a HostActivity, takes the ContainerActivity intent that call starts and builds that activity, so
 * each test reaches the fragment, its WebView and the WebJSInterface registered under "ypjPlugin"
 * through the web, webView and bridge properties. Calls a page would make from script go through
 * fromScript on a separate thread, and idle then lets their results reach the main looper. Other
 * tests cover the app link into SchemeActivity and the PDD page in ValvozoWebviewActivity.
 */
package com.valvozo.module.common.web

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenvevan.yangpijuan.android.module.splash.SplashInitializer
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.bridge.pdd.PddShopHelper
import com.valvozo.bridge.webview.ValvozoWebviewActivity
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.common.ContainerActivity
import com.valvozo.module.common.SchemeActivity
import com.valvozo.util.HostActivity
import com.valvozo.util.RoutePage
import com.valvozo.util.screenshotDir
import com.valvozo.util.startFragment
import com.zx.common.base.ActivityBase
import com.zx.common.utils.UtilsConfig
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.startProcess
import com.zx.zhuanqian.host.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebFragmentTest {
    /**
     * A getter, so each use reads the Application of the running test, which changes from test to
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val agreement = "http://127.0.0.1:${ApiServer.PORT}/h5/agreement"
    private val login = "/ui/valvozo/login"

    @Before
    fun setUp() {
        // Each test has a new Application: the activity stack follows this one's activities.
        startProcess(app)
        UtilsConfig.init(app)
        // openDebug has to come before init for ARouter to take it into account.
        ARouter.openDebug()
        ARouter.init(app)
        // A test page to open, and one for the login route while its page is not in the build.
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/test/page"] = RouteMeta.build(RouteType.FRAGMENT, RoutePage::class.java, "/test/page", "test", -1, 0)
        }
        // completion throws when no route matches the path, so the fallback login route is
        // registered only when the build has none.
        if (runCatching { LogisticsCenter.completion(ARouter.getInstance().build(login)) }.isFailure) {
            ARouter.getInstance().addRouteGroup { atlas ->
                atlas[login] = RouteMeta.build(RouteType.FRAGMENT, RoutePage::class.java, login, "ui", -1, 0)
            }
        }
        ApiServer.start()
        // Every test starts logged out; logIn below is the only way in.
        LoginManager.logout()
    }

    @After
    fun tearDown() {
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    /**
     * Thirty rounds of draining the main looper with 10 ms sleeps, about 300 ms at the least, so
     * work finishing on other threads has time to post back and be run.
     */
    private fun idle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /** Opens [url] as the app does (startFragment), in the container activity it starts. */
    private fun openWeb(url: String, title: String): ContainerActivity {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.startFragment(url) { withString("title", title) }
        idle()
        // nextStartedActivity takes the intent startFragment sent off the queue of started
        // activities, so a later read sees only later starts.
        val started = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ContainerActivity::class.java, started).setup().get().also { idle() }
    }

    private fun logIn() = runBlocking {
        LoginManager.login(ApiInterface.instance().login("token", "wx-open-10001").result!!)
        UserInfoManager.refreshUserInfo()
    }

    private val ActivityBase.web get() = topFragment as WebFragment
    private val ActivityBase.webView get() = web.requireView().findViewById<android.view.ViewGroup>(R.id.fl).let(::findWebView)!!
    /**
     * The object the fragment registered on its WebView under "ypjPlugin", as Robolectric's shadow
     * recorded it.
     */
    private val ActivityBase.bridge get() = shadowOf(webView).getJavascriptInterface("ypjPlugin") as WebJSInterface

    /** Calls the bridge as a page's script does: on the WebView's JavaBridge thread, not the main thread. */
    private fun fromScript(call: () -> Unit) = Thread(call, "JavaBridge").run { start(); join() }

    /**
     * Depth-first search that returns the first WebView under the view, or null when there is
     * none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun anHttpUrlOfTheServerOpensTheWebPageWithItsTitleAndLoadsIt() {
        val activity = openWeb(agreement, "用户协议")

        assertEquals("用户协议", activity.web.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(agreement, shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun theTitleBarsRefreshReloadsThePageOnEveryTap() {
        val activity = openWeb(agreement, "用户协议")
        // The tappable refresh control is the parent of the view with id image.
        val refresh = activity.web.requireView().findViewById<android.view.View>(R.id.image).parent as android.view.View

        repeat(2) {
            refresh.performClick()
            idle()
        }
        // Every tap counts, so two taps must give two reloads, not one.
        assertEquals(2, shadowOf(activity.webView).reloadInvocations)
    }

    @Test
    fun backStepsBackInThePagesHistoryFirstThenClosesThePage() {
        val activity = openWeb(agreement, "用户协议")
        // the page's history after a link followed in it
        shadowOf(activity.webView).pushEntryToHistory(agreement)
        // Two history entries mean the WebView can go back once.
        shadowOf(activity.webView).pushEntryToHistory("http://127.0.0.1:${ApiServer.PORT}/h5/privacy")

        activity.onBackPressed()
        idle()
        // The first back goes back a page, and the activity stays open.
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        idle()
        // The first back used up the history, so the second finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPosterTheBridgeAsksForIsRenderedAndSavedToTheScreenshotFolder() {
        val activity = openWeb(agreement, "用户协议")
        activity.bridge.sharePosterExt(agreement, "http://127.0.0.1:${ApiServer.PORT}/static/goods_610001.png", WebCategory.COMMON.value)

        // Searches every dialog shown so far for the save button, so it finds the share dialog
        // whichever one it is.
        val save = { ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.findViewById<android.view.View?>(R.id.valvozo_dialog_share_save) } }
        waitFor("the share dialog") { save() != null }
        save()!!.performClick()
        // The poster counts as saved once the file under screenshotDir has content.
        waitFor("the saved poster") { File("$screenshotDir/valvozo_js_common_poster.jpg").length() > 0 }
    }

    @Test
    fun aWebPageShareHandsTheDownloadedPictureAndThePagesTextToWeChat() {
        val bridge = openWeb(agreement, "用户协议").bridge
        // what the WeChat share handler (SplashInitializer's at the app's start) is handed
        var shared: Pair<List<String>, String>? = null
        // The handler replaces the app's WeChat share with one that records what it is handed and
        // reports success through done(true).
        LoginManager.setLoginWithContentHandler { images, text, done -> shared = images to text; done(true) }

        bridge.sharedAllRound(agreement, "http://127.0.0.1:${ApiServer.PORT}/static/goods_610001.png", "新人福利", "领券再买")
        waitFor("the share") { shared != null }
        assertTrue(File(shared!!.first.single()).length() > 0)
        // The shared text is title, content and the page URL, one per line.
        assertEquals("新人福利\n领券再买\n$agreement", shared!!.second)
    }

    @Test
    fun payHandsTheOrderToWeChatPayAndAnswersThePageUnpaid() {
        // The pay call is made only after SplashInitializer's start-up setup has run.
        SplashInitializer.init()
        val activity = openWeb(agreement, "用户协议")
        activity.bridge.pay("wx", """{"appid":"wx8888888888888888","partnerid":"1900000109","prepayid":"wx2017033010242291fcfe0db70013231072",""" +
            """"package":"Sign=WXPay","noncestr":"5K8264ILTKCH16CQ","timestamp":"1490840662","sign":"C380BEC2BFD727A4B6845133519F3AD6"}""")

        // WeChat pay's answer: not sent (no WeChat app), so unpaid
        waitFor("the page's pay answer") { shadowOf(activity.webView).lastEvaluatedJavascript == "platformBroadcast(\"YPJ_WX_PAY_DONE\",\"-3\")" }
    }

    @Test
    fun thePddPageOpensInThePlainWebActivityWithItsTitle() {
        val pdd = "http://127.0.0.1:${ApiServer.PORT}/h5/rules"
        PddShopHelper.jumpToPddApp(pdd)
        idle()

        // The intent the PDD helper started is taken from the queue and used to build the activity
        // it asked for.
        val started = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ValvozoWebviewActivity::class.java, started).setup().get()
        assertEquals("拼多多", activity.findViewById<TextView>(R.id.valvozo_activity_title).text.toString())
        assertEquals(pdd, shadowOf(activity.findViewById<WebView>(R.id.valvozo_activity_webview)).lastLoadedUrl)
    }

    @Test
    fun theBridgeAnswersThePagesScriptFromTheApp() {
        logIn()
        val bridge = openWeb(agreement, "用户协议").bridge

        // With a null key getAppInfo answers a JSON object; with a key it answers that one value
        // as a string, and getUserInfo works the same way.
        val appInfo = JSON.parseObject(bridge.getAppInfo(null))
        assertEquals("Android", appInfo.getString("os"))
        assertEquals(app.getString(R.string.app_name), bridge.getAppInfo("appName"))
        assertEquals("小羊", bridge.getUserInfo("nickName"))
        // The session id the page sees is the one ApiInterface holds after logIn.
        assertEquals(ApiInterface.sessionId, JSON.parseObject(bridge.getUserInfo(null)).getString("sessionId"))

        bridge.setKey("lastTab", "rank")
        assertEquals("rank", bridge.getKey("lastTab"))
        // A key never set reads back as an empty string, not null.
        assertEquals("", bridge.getKey("never-set"))
    }

    @Test
    fun theBridgeOpensAUrlInTheBrowserOrARouteInAContainerWithItsTitle() {
        val activity = openWeb(agreement, "用户协议")
        val rules = "http://127.0.0.1:${ApiServer.PORT}/h5/rules"
        // With "0" the http URL leaves the app as an ACTION_VIEW intent carrying the URL.
        fromScript { activity.bridge.openUrl("规则", rules, "0") }
        idle()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(rules, browser.dataString)

        // a route of the app opens in a container activity of its own, with the title
        fromScript { activity.bridge.openUrl("测试页", "/test/page", "1") }
        idle()
        // With "1" and a route path, a ContainerActivity intent is started instead; building it
        // shows the route's RoutePage with the title in its arguments.
        val container = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { idle() }
        assertEquals("测试页", (container.topFragment as RoutePage).requireArguments().getString("title"))
    }

    @Test
    fun theBridgeRefreshesTheUserFromTheServer() {
        logIn()
        val bridge = openWeb(agreement, "用户协议").bridge
        // The nickname changes only on the server, so the new name can come only from the refresh
        // the bridge asks for.
        ApiServer.store.userBy("openId", "wx-open-10001")!!.addProperty("nickName", "大羊")

        bridge.updateUserInfo("{}")

        waitFor("the new nickname") { bridge.getUserInfo("nickName") == "大羊" }
    }

    @Test
    fun theBridgeOpensAPageAndClosesItsOwn() {
        val activity = openWeb(agreement, "用户协议")
        fromScript { activity.bridge.openPage("/test/page") }
        idle()
        // openPage puts the route's page on top inside the same activity.
        assertTrue(activity.topFragment is RoutePage)

        val alone = openWeb(agreement, "用户协议")
        // close finishes the activity that holds the page.
        alone.bridge.close()
        idle()
        assertTrue(alone.isFinishing)
    }

    @Test
    fun theBridgeSendsALoggedOutUserToTheLoginPage() {
        val activity = openWeb(agreement, "用户协议")
        // setUp logged out and logIn is not called here, so the page sees no user.
        assertNull(activity.bridge.getUserInfo(null))

        fromScript { activity.bridge.login() }
        idle()
        // navigation() builds the login route's fragment, the real page or setUp's RoutePage
        // fallback, so comparing classes holds either way.
        assertEquals(ARouter.getInstance().build(login).navigation()!!.javaClass, activity.topFragment!!.javaClass)
    }

    @Test
    fun anAppLinkOpensItsRoutesPageWithItsArguments() {
        // The title parameter is percent-encoded UTF-8 and the url one is encoded with Uri.encode;
        // the page must see both decoded.
        val link = Uri.parse("yangpijun://app.example/valvozo/common/fragment/web?title=%E6%96%B0%E6%89%8B&url=" +
            Uri.encode("http://127.0.0.1:${ApiServer.PORT}/h5/guide"))
        val intent = Intent(Intent.ACTION_VIEW, link).setPackage(app.packageName)
        // resolveActivity checks that the manifest sends this link, within the app's own package,
        // to SchemeActivity.
        assertEquals(SchemeActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)

        val activity = Robolectric.buildActivity(SchemeActivity::class.java, intent).setup().get()
        idle()
        val page = activity.web
        assertEquals("http://127.0.0.1:${ApiServer.PORT}/h5/guide", page.url)
        assertEquals("新手", page.mTitle)
    }
}
