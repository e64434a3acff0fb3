/*
 * Drives the app's launch under Robolectric, from the launcher intent through the splash's consent
 * dialogs to MainActivity, with ApiServer answering the app's requests. Each test resets app-wide
 * state in setUp, then acts through the helper steps at the bottom. Every activity controller
 * those steps build is recorded in started, so tearDown can end them all. Dialogs are found by a
 * view id they contain among ShadowDialog's shown dialogs. Screens the splash opens are taken from
 * the application's queue of started intents and built by hand. Tests edit server data through
 * ApiServer.store before the app reads it.
 */
package com.fenvevan.yangpijuan.android

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenvevan.yangpijuan.android.module.getui.GetuiIntentService
import com.fenvevan.yangpijuan.android.module.main.MainActivity
import com.fenvevan.yangpijuan.android.module.splash.SplashActivity
import com.flyco.tablayout.CommonTabLayout
import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.main.HomeFragment
import com.valvozo.module.main.HomeRoutes
import com.valvozo.module.base.openFragment
import com.umeng.commonsdk.UMConfigure
import com.zx.common.utils.AppEventHub
import com.zx.zhuanqian.R
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.idle
import com.zx.zhuanqian.host.startProcess
import com.zx.zhuanqian.host.tap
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer
import java.security.Permission

/** The start of the app, from the launcher's splash to the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartToMainTest {
    /**
     * A getter, so the application is read from RuntimeEnvironment on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every activity the helpers build, in launch order; leaveTheApp ends those not
     * yet destroyed and empties the list.
     */
    private val started = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // A phone starts the app in a new process; the sandbox keeps the last test's app-wide state.
        startProcess(app)
        // Robolectric's default network lacks the internet capability, so without this the app
        // would find itself offline; the offline test overrides it afterwards.
        goOnline()
        LoginManager.logout()
        // Clears cached settings so none cached by an earlier test carry over into this one.
        ApiInterface.cacheAppSettings(null)
        // The server starts after the resets; tests may still edit ApiServer.store before the
        // app's first request.
        ApiServer.start()
    }

    @After
    fun tearDown() {
        // Screens and dialogs are ended first, while the server still runs, and the server stops
        // after.
        leaveTheApp()
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    @Test
    fun aFirstStartAsksForConsentAndDecliningEndsTheApp() {
        launchSplash()
        val privacy = waitForDialog(R.id.dialog_privacy_notice)

        // exitStatusOf catches the app's System.exit call, so declining yields the requested
        // status instead of ending the test JVM.
        val status = exitStatusOf { privacy.findViewById<View>(R.id.dialog_privacy_cancel_btn).performClick() }

        // 0 means exit was requested with status 0; null would mean no exit was requested at all.
        assertEquals(0, status)
    }

    @Test
    fun acceptingLeadsAfterTheSplashToTheHomeScreenWithItsTabsAndTheServersUpdate() {
        // Raises the seeded upgrade's versionCode so the settings offer an update, and the update
        // dialog is expected once the home screen shows.
        ApiServer.store.obj("appSettings").getAsJsonObject("upgrade").addProperty("versionCode", 3)
        launchSplash()
        consent()

        val main = followToMain()

        // Reads each tab's title label through tabTitle, in bar order.
        val titles = tabBar(main).let { bar -> (0 until bar.childCount).map { tabTitle(bar, it) } }
        assertEquals(listOf("首页", "升级", "发圈", "我的"), titles)
        // the server offers a newer version, one this process has not offered yet
        val update = waitForDialog(com.valvozo.R.id.valvozo_dialog_update_desc)
        assertEquals("修复已知问题，提升稳定性", update.findViewById<TextView>(com.valvozo.R.id.valvozo_dialog_update_desc).text.toString())
    }

    @Test
    fun consentStartsTheSdksAndGetuisClientIdReachesTheServer() {
        launchSplash()
        consent()

        var push: Intent? = null
        waitFor("Getui to hand over its client id") {
            // nextStartedService takes the oldest queued service intent, so the loop polls until
            // Getui has started one.
            push = shadowOf(app).nextStartedService
            push != null
        }
        // The queued intent must target the app's GetuiIntentService.
        assertEquals(GetuiIntentService::class.java.name, push!!.component!!.className)
        waitFor("Umeng's init to complete") { UMConfigure.getInitStatus() }
        // the system starts the app's receiving service with it
        Robolectric.buildService(GetuiIntentService::class.java, push).create().startCommand(0, 1)
        waitFor("the client id to reach the server") { ApiServer.store.obj("getuiClients").size() > 0 }
        // keySet().single() fails unless exactly one client was recorded, and its key must be the
        // session id LoginManager holds pending.
        assertEquals(LoginManager.getPendingSessionId(), ApiServer.store.obj("getuiClients").keySet().single())
    }

    @Test
    fun aSecondStartGoesStraightOnWithoutAskingAgain() {
        launchSplash()
        consent()
        followToMain()
        // Ends every screen and dialog of the first run, so the second launch starts again from
        // the launcher intent and only what the app stored persists.
        leaveTheApp()

        launchSplash()

        followToMain()
        // shownDialog gives null when no showing dialog contains the id, so neither consent dialog
        // appeared on the second start.
        assertNull(shownDialog(R.id.dialog_privacy_notice))
        assertNull(shownDialog(R.id.dialog_permission_btn))
    }

    @Test
    fun withTheServerUnreachableTheNetworkDialogShowsAndItsRetryGoesOn() {
        // Stopped before launch so the requests after consent fail and the network dialog appears.
        ApiServer.stop()
        launchSplash()
        consent()

        val network = waitForDialog(com.valvozo.R.id.valvozo_dialog_network_invalid_comfirm)
        // Restarted before the retry click, so the retry reaches the server and the flow goes on
        // to MainActivity.
        ApiServer.start()
        network.findViewById<View>(com.valvozo.R.id.valvozo_dialog_network_invalid_comfirm).performClick()

        followToMain()
    }

    @Test
    fun offlineAtConsentTheRetryOnceOnlineStartsTheSdks() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Capabilities without NET_CAPABILITY_INTERNET make the active network look offline,
        // overriding setUp's goOnline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val initSdks = AppEventHub.get().with("event_init_umeng", Any::class.java)
        // The value held before launch, so only an event raised during this test counts.
        val before = initSdks.value
        launchSplash()
        consent()

        val network = waitForDialog(com.valvozo.R.id.valvozo_dialog_network_invalid_comfirm)
        goOnline()
        network.findViewById<View>(com.valvozo.R.id.valvozo_dialog_network_invalid_comfirm).performClick()

        // !== compares identity, so any newly posted value counts, even one equal to the old,
        // while the leftover object does not.
        waitFor("the SDKs to be started") { initSdks.value != null && initSdks.value !== before }
        followToMain()
    }

    @Test
    fun selectingATabShowsThatTabsPageAndBackTwiceLeaves() {
        val main = launchMain()
        val bar = tabBar(main)

        // Visits all four tabs out of order and ends on tab 0.
        for (index in listOf(3, 1, 2, 0)) {
            bar.getChildAt(index).performClick()
            // Lets the click's page switch run before the checks.
            idle()
            assertEquals(index, bar.currentTab)
            // the page of the tab's route; one not in the build yet is the empty page
            assertEquals(openFragment(HomeRoutes[index]).javaClass, shownPage(main).javaClass)
        }

        // A full key press, down then up, is the first back; it shows the toast and leaves the
        // activity open.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitFor("the toast") { ShadowToast.getTextOfLatestToast()?.startsWith("再按一次退出") == true }
        assertFalse(main.isFinishing)
        // The second back press finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHomeScreenTurnsGreyOnTheServersSadDay() {
        // Removes the update and popup so no dialog shows over the home screen.
        quietServer()
        // Settings must be cached before MainActivity is built, since launchMain skips the splash
        // that would load them.
        loadSettings()
        // Child 0 of a tab item is its icon; child 1 is the title that tabTitle reads.
        val icon = ((tabBar(launchMain()).getChildAt(0) as ViewGroup).getChildAt(0))
        // Red means the red channel is more than 50 above green; for example (220, 40, 40) passes
        // and (120, 100, 100) does not.
        assertTrue("the selected tab's icon is red", colourAtCentreOf(icon).let { Color.red(it) > Color.green(it) + 50 })
        // Ends the first MainActivity so the second one is built with the new settings.
        leaveTheApp()

        // isSadDay is set on the server, then the settings are fetched and cached again before the
        // new launch.
        ApiServer.store.obj("appSettings").addProperty("isSadDay", true)
        loadSettings()
        val greyIcon = ((tabBar(launchMain()).getChildAt(0) as ViewGroup).getChildAt(0))
        // Grey means red, green and blue are equal.
        assertTrue("the selected tab's icon is grey", colourAtCentreOf(greyIcon).let { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
    }

    @Test
    fun aGoodsPasswordInTheClipboardBringsUpItsGoods() {
        quietServer()
        // Logged in, with no update or popup on the server, the goods dialog is the only one
        // expected.
        logIn()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is set before MainActivity is built, so it is present from the first frame of
        // the launch.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "￥Jd8hR4tLw1￥ 打开京东看看这个保温杯"))

        launchMain()

        val goods = waitForDialog(com.valvozo.R.id.tvGoodsTitle)
        assertEquals("保温杯 316不锈钢 500ml", goods.findViewById<TextView>(com.valvozo.R.id.tvGoodsTitle).text.toString())
        assertEquals("59.00", goods.findViewById<TextView>(com.valvozo.R.id.tvPrice).text.toString())
    }

    @Test
    fun theServersPopupShowsAndATapOnItIsReported() {
        // Only the upgrade is removed; the server's popup stays and is found by its image view.
        ApiServer.store.obj("appSettings").remove("upgrade")
        launchMain()

        val popup = waitForDialog(com.valvozo.R.id.image)
        val image = popup.findViewById<View>(com.valvozo.R.id.image)
        // A tap near the image's top-left corner, inside its bounds.
        tap(image, 10f, 10f)
        waitFor("the click to reach the server") { ApiServer.store.obj("popupClicks").size() > 0 }

        // The single recorded entry's value is a JSON array of clicked popup ids, read as strings.
        val clicked = ApiServer.store.obj("popupClicks").entrySet().single().value.asJsonArray.map { it.asString }
        assertEquals(listOf("popup-newcomer"), clicked)
        // The tap also closes the popup.
        assertFalse(popup.isShowing)
    }

    // --- the user's steps ---

    private fun launchSplash(): Activity {
        // The package manager's launch intent starts SplashActivity as the launcher would; !!
        // fails if the package declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start, post-create, resume and visible; the controller is recorded
        // for leaveTheApp.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).also { started += it }.setup().get()
    }

    /** The user agrees to the privacy notice and goes on from the permission notice without granting. */
    private fun consent() {
        // The two dialogs must show in this order; each waitForDialog waits for its dialog before
        // the click.
        waitForDialog(R.id.dialog_privacy_notice).findViewById<View>(R.id.dialog_privacy_comfirm_btn).performClick()
        // Cancel on the permission dialog goes on without requesting any permission.
        waitForDialog(R.id.dialog_permission_btn).findViewById<View>(R.id.dialog_cancel_btn).performClick()
    }

    private fun launchMain(): MainActivity {
        // Builds MainActivity directly, without the splash, so any test using it prepares server
        // data and cached settings itself.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).also { started += it }.setup().get()
        // A HomeFragment with a created view means the tab bar exists for tabBar and later
        // lookups.
        waitFor("the home screen") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        return main
    }

    /** Waits for the splash to open the main activity, and starts it as the system would. */
    private fun followToMain(): MainActivity {
        var next: Intent? = null
        waitFor("the main activity to be started") {
            // nextStartedActivity takes the oldest queued intent, so the first one started after
            // consent is the one checked.
            next = shadowOf(app).nextStartedActivity
            next != null
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // Built from the splash's own intent, so any extras the splash put on it reach
        // MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).also { started += it }.setup().get()
        waitFor("the home screen") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        return main
    }

    /** The user closes what is open and leaves the app: its screens end, their dialogs close. */
    private fun leaveTheApp() {
        // ShadowDialog keeps past dialogs in its list, so only those still showing are dismissed.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        // Skips controllers whose activity is already destroyed and runs the rest down through
        // pause, stop and destroy in order.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // Cleared so only the next launch's controllers are tracked.
        started.clear()
        idle()
    }

    /** The device is on a network that reaches the internet (Robolectric's has no such capability). */
    private fun goOnline() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Applies to the active network only.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /** The app settings as the splash loads and keeps them. */
    private fun loadSettings() = runBlocking {
        // Blocks until the settings request returns, then caches its result, so a later launchMain
        // uses it.
        ApiInterface.cacheAppSettings(ApiInterface.instance().getValvozoAppSettings2(app.packageName, "android", "1", "6").result)
    }

    /** The colour the screen shows at the middle of [view]. */
    private fun colourAtCentreOf(view: View): Int {
        val root = view.rootView
        // Needs a laid-out root: createBitmap rejects a width or height of 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // For example, a 60×60 view at window position (30, 1800) reads the pixel at (60, 1830).
        return bitmap.getPixel(at[0] + view.width / 2, at[1] + view.height / 2)
    }

    private fun logIn() = runBlocking {
        // Gets a session from the server's login call and hands it to LoginManager, then refreshes
        // the user info so the app holds the user before launch.
        LoginManager.login(ApiInterface.instance().login("token", "wx-open-10001").result!!)
        UserInfoManager.refreshUserInfo()
    }

    /** No update and no popup on the server, so only what the test looks for shows. */
    private fun quietServer() {
        ApiServer.store.obj("appSettings").remove("upgrade")
        // Removes from index 0 until the list is empty.
        ApiServer.store.list("popups").let { while (it.size() > 0) it.remove(0) }
    }

    // --- what the user sees ---

    private fun tabBar(main: Activity): CommonTabLayout = main.findViewById(com.valvozo.R.id.valvozo_main_bottom_tab)

    /**
     * Each tab item is a ViewGroup whose child 1 is the title TextView.
     */
    private fun tabTitle(bar: CommonTabLayout, index: Int) =
        ((bar.getChildAt(index) as ViewGroup).getChildAt(1) as TextView).text.toString()

    private fun shownPage(main: MainActivity): Fragment {
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        // single fails unless exactly one page in flContainer is visible, so it also checks that a
        // tab switch hides the other pages.
        return home.childFragmentManager.fragments.single { it.id == com.valvozo.R.id.flContainer && !it.isHidden }
    }

    /**
     * lastOrNull picks the most recently shown dialog that is still showing and contains the view
     * id.
     */
    private fun shownDialog(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun waitForDialog(id: Int): Dialog {
        // The message names the id's resource entry, so a timeout says which dialog was missing.
        waitFor("a dialog with ${app.resources.getResourceEntryName(id)}") { shownDialog(id) != null }
        return shownDialog(id)!!
    }


    /** The status the app asks the JVM to exit with while [block] runs; the JVM itself goes on. */
    private fun exitStatusOf(block: () -> Unit): Int? {
        // Carries the requested status; as a SecurityException thrown from checkExit, it stops
        // System.exit before the JVM halts.
        class Exit(val status: Int) : SecurityException()
        // Kept so it can be put back afterwards.
        val previous = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            /**
             * Every permission check passes, so only exit is blocked, and restoring the previous
             * manager later is allowed.
             */
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        return try {
            block()
            // null when block returns without requesting an exit.
            null
        } catch (e: Exit) {
            e.status
        } finally {
            // Runs even if block throws something other than Exit.
            @Suppress("DEPRECATION")
            System.setSecurityManager(previous)
        }
    }
}
