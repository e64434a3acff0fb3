/*
 * A JUnit rule that sets up and tears down MainActivity and the local ApiServer around each test
 * of the home screen's tabs. before marks the active network as having internet, logs out, clears
 * the cached app settings and starts the server with its upgrade offer and popups removed. openTab
 * builds MainActivity, keeps its controller in started and returns the page a bottom tab shows,
 * and after tears all of it down. activity is usable only once openTab has run.
 */
package com.valvozo.module.main

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.Fragment
import com.fenvevan.yangpijuan.android.module.main.MainActivity
import com.flyco.tablayout.CommonTabLayout
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.startProcess
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stub.server.ApiServer

/** The home screen of the app against the stand-in server, for the tests of its tab pages (a rule: each test starts afresh). */
class MainScreen : ExternalResource() {
    private val app get() = RuntimeEnvironment.getApplication()
    private var started: ActivityController<MainActivity>? = null

    /** A fresh start: the phone online, the server seeded, no update or popup in the way. */
    override fun before() {
        startProcess(app)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network reports internet capability, so the app treats the phone as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        LoginManager.logout()
        ApiInterface.cacheAppSettings(null)
        ApiServer.start()
        ApiServer.store.obj("appSettings").remove("upgrade")
        // Elements are removed from the front until the JsonArray is empty.
        ApiServer.store.list("popups").let { while (it.size() > 0) it.remove(0) }
    }

    override fun after() {
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        // The activity is taken through pause, stop and destroy only if the test has not already
        // destroyed it; started stays null when no tab was opened.
        started?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        idle()
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    /** The WeChat user [openId] logs in. */
    fun logIn(openId: String) = runBlocking {
        LoginManager.login(ApiInterface.instance().login("token", openId).result!!)
        UserInfoManager.refreshUserInfo()
    }

    /** Opens the home screen and taps its tab [index]; returns the page it shows. */
    fun openTab(index: Int): Fragment {
        // The controller is kept in started so that after can tear the activity down.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).also { started = it }.setup().get()
        waitFor("the home screen") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        main.findViewById<CommonTabLayout>(R.id.valvozo_main_bottom_tab).getChildAt(index).performClick()
        idle()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        // single throws unless exactly one child fragment in flContainer is not hidden, the page
        // the tapped tab shows.
        return home.childFragmentManager.fragments.single { it.id == R.id.flContainer && !it.isHidden }
    }

    val activity: Activity get() = started!!.get()

    fun idle() = com.zx.zhuanqian.host.idle()

    fun waitFor(what: String, seconds: Int = 15, condition: () -> Boolean) = com.zx.zhuanqian.host.waitFor(what, seconds, condition)
}
