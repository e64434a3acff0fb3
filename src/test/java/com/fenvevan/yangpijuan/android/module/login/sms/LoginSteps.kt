package com.fenvevan.yangpijuan.android.module.login.sms

import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.LoginManager
import com.valvozo.util.HostActivity
import com.valvozo.util.TitlePage
import com.valvozo.util.startFragment
import com.zx.common.utils.UtilsConfig
import com.zx.zhuanqian.R
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.startProcess
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer

/** A logged-out user on a page of the app, with the stand-in server running: the steps of a login. */
class LoginSteps {
    lateinit var host: HostActivity

    fun start() {
        val app = RuntimeEnvironment.getApplication()
        UtilsConfig.init(app)
        startProcess(app)
        ARouter.openDebug()
        ARouter.init(app)
        LoginManager.logout()
        ApiServer.start()
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.loadRootFragment(android.R.id.content, TitlePage())
        idle()
    }

    fun stop() {
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    /** Opens [route] as the app does and returns the page that shows. */
    fun open(route: String = LoginManager.getLoginRoute()): SmsLoginFragment {
        host.startFragment(route)
        waitFor("the login page") { host.topFragment is SmsLoginFragment }
        return host.topFragment as SmsLoginFragment
    }

    fun type(page: SmsLoginFragment, id: Int, text: String) = page.requireView().findViewById<EditText>(id).setText(text)

    fun tap(page: SmsLoginFragment, id: Int) {
        page.requireView().findViewById<View>(id).performClick()
        idle()
    }

    /** Asks for a code for [phone] and returns the one the server made, once the page has its answer. */
    fun sendCode(page: SmsLoginFragment, phone: String): String {
        type(page, R.id.etPhone, phone)
        tap(page, R.id.tvSendCode)
        waitFor("the SMS code") { ApiServer.store.smsCode(phone) != null }
        waitForToast("验证码已发送")
        return ApiServer.store.smsCode(phone)!!
    }

    fun submit(page: SmsLoginFragment, code: String) {
        type(page, R.id.etCode, code)
        tap(page, R.id.bindButton)
    }

    fun waitForToast(text: String) = waitFor("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

    fun idle() = com.zx.zhuanqian.host.idle()

    fun waitFor(what: String, seconds: Int = 15, condition: () -> Boolean) = com.zx.zhuanqian.host.waitFor(what, seconds, condition)
}
