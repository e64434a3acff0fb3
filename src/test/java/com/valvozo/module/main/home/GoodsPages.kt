package com.valvozo.module.main.home

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.BaseFragment
import com.valvozo.util.HostActivity
import com.valvozo.util.startFragment
import com.zx.common.base.waitUntil
import com.zx.common.utils.UtilsConfig
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.startProcess
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer

/** The first page of the test activity; goods pages open above it, as above the home screen. */
class StartPage : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}

/** The goods pages against the stand-in server: the app's router, a logged-in seeded user. */
object GoodsPages {
    fun start(login: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        UtilsConfig.init(app)
        // A phone starts the app in a new process; the sandbox keeps the last test's app-wide state.
        startProcess(app)
        ARouter.openDebug()
        ARouter.init(app)
        LoginManager.logout()
        ApiServer.start()
        if (login) runBlocking {
            LoginManager.login(ApiInterface.instance().login("token", "wx-open-10001").result!!)
            UserInfoManager.refreshUserInfo()
        }
    }

    fun stop() {
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    /** An activity of the app's kind showing the start page. */
    fun host(): HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get().also {
        it.loadRootFragment(android.R.id.content, StartPage())
    }

    /** Opens [url] as the app does and waits for its page of type [T] on top. */
    inline fun <reified T : BaseFragment> open(host: HostActivity, url: String, noinline args: Postcard.() -> Unit = {}): T {
        host.startFragment(url, args)
        waitUntil(10_000) { host.topFragment is T }
        return host.topFragment as T
    }

    fun shownDialog(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
}
