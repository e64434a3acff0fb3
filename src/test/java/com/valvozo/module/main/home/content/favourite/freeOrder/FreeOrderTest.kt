/*
 * A Robolectric test of the free order page against ApiServer. GoodsPages starts before the test
 * and stops after it. The test opens the page by route, hands it a goods as a row's buy button
 * would, and waits for the dialog that shows the server's refusal.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.app.Application
import android.widget.TextView
import com.valvozo.R
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.module.main.home.GoodsPages
import com.zx.common.base.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The plain Application class stands in for the app's own, so only what GoodsPages.start sets up
 * is in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FreeOrderTest {
    @Before
    fun setUp() = GoodsPages.start()

    @After
    fun tearDown() = GoodsPages.stop()

    @Test
    fun aBuyCheckTheServerRefusesShowsItsMessage() {
        // the seeded user has had the free order
        val page = GoodsPages.open<FreeOrderFragment>(GoodsPages.host(), "/valvozo/module/fragment/main/home/content/favourite/icon/freeOrder")

        // what a goods row's buy button hands the page
        page.submitGoods(FreeOrderGoodsDto("纯棉短袖T恤 夏季宽松百搭", "610001", "tb", null, "29.90", "5", "24.90", 12034, 1, null))

        // Polls until a shown dialog holds a tvDesc view, because the refusal arrives only after
        // the server's reply.
        waitUntil { GoodsPages.shownDialog(R.id.tvDesc) != null }
        val message = GoodsPages.shownDialog(R.id.tvDesc)!!.findViewById<TextView>(R.id.tvDesc).text.toString()
        // The text must match the server's message exactly, so the page shows it unchanged.
        assertEquals("您已享受过新人免单，每位用户仅限一次", message)
    }
}
