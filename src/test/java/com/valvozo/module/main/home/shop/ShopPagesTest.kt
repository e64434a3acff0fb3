/*
 * A Robolectric test checks that a shop route opens the web page with the shop's url and title
 * from ApiServer. setUp starts GoodsPages and registers WebPage on the web route only when ARouter
 * cannot resolve that route. The check compares classes with whatever the web route resolves to,
 * so it holds with either page registered.
 */
package com.valvozo.module.main.home.shop

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.main.home.GoodsPages
import com.valvozo.util.WebPage
import com.valvozo.util.startFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopPagesTest {
    /**
     * The route the shop page hands its url to.
     */
    private val web = "/valvozo/common/fragment/web"

    @Before
    fun setUp() {
        GoodsPages.start()
        // the web route's page only until the web module is in the build
        if (runCatching { LogisticsCenter.completion(ARouter.getInstance().build(web)) }.isFailure) {
            ARouter.getInstance().addRouteGroup { atlas ->
                atlas[web] = RouteMeta.build(RouteType.FRAGMENT, WebPage::class.java, web, "valvozo", -1, 0)
            }
        }
    }

    @After
    fun tearDown() = GoodsPages.stop()

    @Test
    fun aShopPageOpensTheShopsUrlFromTheServerInTheWebPage() {
        val host = GoodsPages.host()
        host.startFragment("/valvozo/module/main/shop/fragment/snyg")
        // navigation() builds an instance of the web route's fragment; comparing classes works for
        // the real web page and for WebPage.
        com.zx.common.base.waitUntil { host.topFragment?.javaClass == ARouter.getInstance().build(web).navigation()!!.javaClass }

        val shown = host.topFragment as BaseFragment
        // The shop's url and title reach the web page as its arguments bundle, and the url points
        // at the test server's port.
        assertEquals("http://127.0.0.1:${ApiServer.PORT}/h5/shop/snyg.html", shown.requireArguments().getString("url"))
        assertEquals("苏宁易购", shown.requireArguments().getString("title"))
    }
}
