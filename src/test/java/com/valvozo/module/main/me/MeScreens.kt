package com.valvozo.module.main.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenvevan.yangpijuan.android.module.main.MainActivity
import com.flyco.tablayout.CommonTabLayout
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.main.HomeFragment
import com.valvozo.util.startFragment
import com.zx.common.base.ActivityBase
import com.zx.common.utils.view.ActivityUtils
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.startProcess
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer

/** The user's steps on the me tab and its pages, against the stand-in server (the tests' shared part). */
class MeScreens {
    private val app get() = RuntimeEnvironment.getApplication()
    private val started = ArrayList<ActivityController<out Activity>>()

    fun start() {
        startProcess(app)
        LoginManager.logout()
        ApiInterface.cacheAppSettings(null)
        releaseEmptyPage()
        // another run on this machine may hold the server's port for a while
        var tries = 0
        while (runCatching { ApiServer.start() }.isFailure && ++tries < 300) Thread.sleep(200)
        // no update offer and no popup over the screens
        ApiServer.store.obj("appSettings").remove("upgrade")
        ApiServer.store.list("popups").let { while (it.size() > 0) it.remove(0) }
    }

    /**
     * The app has one empty page (EmptyFragment, what a route not in the build opens, such as the
     * shopping tab's for now); an earlier test's screen that was never closed may still hold it.
     */
    private fun releaseEmptyPage() {
        val empty = Class.forName("com.valvozo.module.base.EmptyFragment").getField("INSTANCE").get(null) as Fragment
        if (empty.isAdded) empty.parentFragmentManager.beginTransaction().remove(empty).commitNowAllowingStateLoss()
    }

    fun finish() {
        leave()
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    fun logIn(openId: String = "wx-open-10001") = runBlocking {
        LoginManager.login(ApiInterface.instance().login("token", openId).result!!)
        UserInfoManager.refreshUserInfo()
    }

    /** The main screen with the me tab (我的) selected; returns the tab's page. */
    fun openMeTab(): MeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java))
            .also { started += it }.setup().get()
        waitFor("the home screen") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        main.findViewById<CommonTabLayout>(R.id.valvozo_main_bottom_tab).getChildAt(3).performClick()
        var page: Fragment? = null
        waitFor("the me tab") {
            val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
            page = home.childFragmentManager.fragments.singleOrNull { it is MeFragment && !it.isHidden && it.view != null }
            page != null
        }
        return page as MeFragment
    }

    /** The page on top of the activity [page] shows in, once it is a [T] with its view. */
    inline fun <reified T : Fragment> topPage(page: Fragment): T = topPage(page.requireView())

    /** The page on top of the activity [view] shows in, once it is a [T] with its view. */
    inline fun <reified T : Fragment> topPage(view: View): T {
        val activity = ActivityUtils.findActivityByContext(view.context) as ActivityBase
        waitFor("a ${T::class.java.simpleName}") { (activity.topFragment as? T)?.view != null }
        return activity.topFragment as T
    }

    /** The page of [route], opened from the me tab as its entries open theirs. */
    fun openPage(route: String): View {
        val me = openMeTab()
        me.startFragment(route)
        val activity = me.requireActivity() as ActivityBase
        waitFor(route) { (activity.topFragment as? Fragment)?.let { it !is HomeFragment && it.view != null } == true }
        return (activity.topFragment as Fragment).requireView()
    }

    fun leave() {
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        started.clear()
        idle()
    }

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    fun idle() = com.zx.zhuanqian.host.idle()

    fun waitFor(what: String, seconds: Int = 15, condition: () -> Boolean) = com.zx.zhuanqian.host.waitFor(what, seconds, condition)
}
