package com.valvozo.module.main.me.service

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valvozo.R
import com.valvozo.module.main.me.MeScreens
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The service page: the QR code and WeChat id of the server's dictionary CustomerQRcode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ServiceFragmentTest {
    private val screens = MeScreens()

    @Before
    fun setUp() = screens.start()

    @After
    fun tearDown() = screens.finish()

    @Test
    fun theServicePageShowsTheQrCodeAndCopiesTheWechatId() {
        val page = screens.openPage("/valvozo/module/main/me/activity/service")
        screens.waitFor("the WeChat id") { screens.text(page, R.id.valvozo_service_wechat_number) == "ypj_kefu" }
        screens.waitFor("the QR code") { page.findViewById<ImageView>(R.id.valvozo_service_qr_img).drawable != null }

        page.findViewById<View>(R.id.valvozo_service_copy_wxh).performClick()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        screens.waitFor("the copied id") { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "ypj_kefu" }
    }
}
