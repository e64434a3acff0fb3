package com.valvozo.module.main.me.orders

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.LoginManager
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.common.ContainerActivity
import com.valvozo.module.main.home.HomePagerAdapter
import com.zx.common.base.FragmentBase
import com.zx.common.utils.UtilsConfig
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.startProcess
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.ApiServer
import java.time.Duration

/** The earnings pages as a user reaches them: logged in as the seed's user 10001, a route opened. */
object EarningsPages {
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        UtilsConfig.init(app)
        startProcess(app)
        ARouter.openDebug()
        ARouter.init(app)
        ApiServer.start()
        runBlocking {
            LoginManager.login(ApiInterface.instance().login("token", "wx-open-10001").result!!)
            UserInfoManager.refreshUserInfo()
        }
    }

    fun stop() {
        LoginManager.logout()
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    fun open(route: String): ContainerActivity =
        Robolectric.buildActivity(ContainerActivity::class.java, Intent().putExtra("url", route)).setup().get()
            .also { settle() }

    /** Lets requests answer and the screen lay out, as a user waits. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** The texts the view shows, laid out on a tall screen so that every row is there. */
    fun texts(view: View): List<String> {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 8000)
        val found = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) found += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return found
    }

    fun top(activity: ContainerActivity) = activity.topFragment as FragmentBase

    /** The page of the pager's current tab. */
    fun tabPage(pager: ViewPager) = (pager.adapter as HomePagerAdapter).getOrCreateFragment(pager.currentItem)

    /** The showing dialog that holds a view of [id], if one shows. */
    fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
}
