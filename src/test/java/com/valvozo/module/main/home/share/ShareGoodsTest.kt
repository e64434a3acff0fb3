/*
 * A Robolectric test of sharing a goods to WeChat against ApiServer. GoodsPages starts before the
 * test and stops after it. LoginManager's handler is replaced so the test receives the image paths
 * the share step hands over. The test then checks that exactly one non-empty image file was handed
 * over and that the clipboard holds the share text.
 */
package com.valvozo.module.main.home.share

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.module.main.home.GoodsPages
import com.zx.common.base.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareGoodsTest {
    @Before
    fun setUp() = GoodsPages.start()

    @After
    fun tearDown() = GoodsPages.stop()

    @Test
    fun sharingToWechatCopiesTheTextWithThePasswordAndHandsThePickedImagesOver() {
        // what the share stand-in is handed, through the handler SplashInitializer installs
        var shared: List<String>? = null
        // The handler keeps the image paths and calls done(true) at once, so the share step
        // carries on as if the hand-over worked.
        LoginManager.setLoginHandler { images, done -> shared = images; done(true) }
        val page = GoodsPages.open<ShareGoodsFragment>(GoodsPages.host(), "/valvozo/module/fragment/main/home/activity/share/goods") {
            withString("goodsId", "830003")
            withString("platform", "pdd")
        }
        // layoutShare becomes visible only after the goods data has loaded, so the share button is
        // not tapped too early.
        waitUntil { page.view?.findViewById<View>(R.id.layoutShare)?.visibility == View.VISIBLE }

        page.requireView().findViewById<View>(R.id.tvShareToFriend).performClick()

        // Building the image files can take a while, so this waits up to 20 seconds.
        waitUntil(20_000) { shared != null }
        // the poster of the first image, which is picked from the start
        assertEquals(1, shared!!.size)
        // The path must name a file already written with content, not just a reserved name.
        assertTrue(File(shared!!.single()).length() > 0)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The share text on the clipboard must include the server's password string, marks
        // included.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("￥Pd3nV6yZc5￥"))
    }
}
