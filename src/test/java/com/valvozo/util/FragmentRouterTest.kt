/*
 * Robolectric tests of ARouter-backed fragment navigation: a registered path pushes its fragment
 * onto the host's stack, an http URL is sent as an intent to ContainerActivity and opens there on
 * the web route, and a page guarded by LoginInterceptor opens only after a login. setUp registers
 * the /test route group, adds the WebPage route only when the web path cannot be completed, and
 * logs out so each test starts with no user. tearDown destroys every container built through
 * openInContainer, stops ApiServer and calls HostRouteScan.rearmRouter. Because navigation
 * completes in posted work, each step is followed by idle(), which drains the main looper
 * repeatedly.
 */
package com.valvozo.util

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.BaseActivity
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ContainerActivity
import com.zx.common.utils.UtilsConfig
import com.zx.zhuanqian.host.HostRouteScan
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stub.server.ApiServer

/** Pages of the test routes: each shows the title it was opened with. */
open class TitlePage : BaseFragment() {
    /**
     * The page shows its "title" argument; with no arguments the text is null and the TextView
     * stays empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = arguments?.getString("title") }
}

class RoutePage : TitlePage()
class WebPage : TitlePage()

/** A page only a logged-in user may open. */
class MemberPage : TitlePage() {
    init {
        // Each instance registers LoginInterceptor as it is constructed; the third test shows that
        // while logged out the container does not end with a MemberPage on top.
        registerInterceptFactory(LoginInterceptor)
    }
}

/**
 * Adds nothing to BaseActivity; the first two tests use it for the BaseActivity navigation calls
 * loadRootFragment, startFragment and topFragment.
 */
class HostActivity : BaseActivity()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentRouterTest {
    /**
     * The second test compares the opened page with whatever this path navigates to, so it holds
     * whether the registered route is the module's own or the WebPage one.
     */
    private val web = "/valvozo/common/fragment/web"
    /**
     * Filled by openInContainer so tearDown can take every container through pause, stop and
     * destroy.
     */
    private val containers = ArrayList<ActivityController<ContainerActivity>>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        UtilsConfig.init(app)
        ARouter.openDebug()
        ARouter.init(app)
        // Test pages under /test; the web route's page only until the web module is in the build.
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/test/page"] = RouteMeta.build(RouteType.FRAGMENT, RoutePage::class.java, "/test/page", "test", -1, 0)
            // Both routes use the group "test", which is also their first path segment.
            atlas["/test/member"] = RouteMeta.build(RouteType.FRAGMENT, MemberPage::class.java, "/test/member", "test", -1, 0)
        }
        // completion fails when the path has no route, and runCatching turns that into a failure,
        // so WebPage is registered only then and never replaces an existing web route.
        if (runCatching { LogisticsCenter.completion(ARouter.getInstance().build(web)) }.isFailure) {
            ARouter.getInstance().addRouteGroup { atlas ->
                atlas[web] = RouteMeta.build(RouteType.FRAGMENT, WebPage::class.java, web, "valvozo", -1, 0)
            }
        }
        // LoginInterceptor must find no user at the start of the third test.
        LoginManager.logout()
    }

    @After
    fun tearDown() {
        // a page left in a live activity stays in its container for the next test class
        containers.forEach { it.pause().stop().destroy() }
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    /**
     * Twenty rounds of draining the main looper with 10 ms sleeps in between, at least about 200
     * ms, so work posted from background threads has time to land and then gets run.
     */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /**
     * The controller is added to containers before setup, so tearDown still destroys it if setup
     * throws.
     */
    private fun openInContainer(intent: Intent): ContainerActivity =
        Robolectric.buildActivity(ContainerActivity::class.java, intent).also { containers += it }.setup().get().also { idle() }

    @Test
    fun aRoutePathOpensItsPageAboveTheTopPageWithTheCallersTitle() {
        // loadRootFragment puts a TitlePage into android.R.id.content so the routed page has a
        // page to open above.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.loadRootFragment(android.R.id.content, TitlePage())
        idle()

        // The lambda fills the postcard; withString("title", ...) becomes the argument that
        // RoutePage shows.
        host.startFragment("/test/page") { withString("title", "我的订单") }
        idle()

        // The cast throws if the top fragment is anything but a RoutePage, which fails the test.
        val page = host.topFragment as RoutePage
        assertEquals("我的订单", (page.requireView() as TextView).text.toString())
    }

    @Test
    fun anHttpUrlOpensTheWebRouteInTheContainerWithTheCallersTitle() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        // An http URL is not a route path, so instead of a fragment push the test expects an
        // activity start, read back from the application's shadow.
        host.startFragment("https://h5.example.com/activity") { withString("title", "活动") }
        idle()

        // nextStartedActivity hands back the intent of the next recorded start; a null here fails
        // at the next line.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, started.component?.className)
        // The recorded intent is replayed into a real ContainerActivity to see which page it
        // opens.
        val page = openInContainer(started).topFragment as BaseFragment
        // For a FRAGMENT route navigation() returns a new fragment instance, so classes are
        // compared rather than instances.
        assertEquals(ARouter.getInstance().build(web).navigation()!!.javaClass, page.javaClass)
        assertEquals("https://h5.example.com/activity", page.requireArguments().getString("url"))
        assertEquals("活动", page.requireArguments().getString("title"))
    }

    @Test
    fun theLoginInterceptorBlocksAMembersPageUntilTheUserLogsIn() {
        // The route path goes to ContainerActivity in the "url" extra.
        val member = Intent().putExtra("url", "/test/member")
        // is on a null top fragment is false as well, so this only proves MemberPage did not end
        // up on top.
        assertFalse(openInContainer(member).topFragment is MemberPage)

        // Log in on the stand-in server as the app does: session, then the user's details.
        ApiServer.start()
        // Login runs against the local ApiServer; result!! throws if the response has none, and
        // the user details are refreshed after LoginManager.login, before the page is opened
        // again.
        runBlocking {
            LoginManager.login(ApiInterface.instance().login("token", "wx-open-10001").result!!)
            UserInfoManager.refreshUserInfo()
        }
        // A new container builds a new MemberPage, whose interceptor now finds a logged-in user.
        assertTrue(openInContainer(member).topFragment is MemberPage)
    }
}
