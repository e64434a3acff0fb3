/*
 * Robolectric tests drive the goods detail page against ApiServer. Each test starts GoodsPages
 * before it and stops it after, opens pages on a host from GoodsPages, and polls with waitUntil
 * because page data comes from the server asynchronously. GoodsListPage is a bare list fragment
 * wired to a GoodsListController's adapter, so a test can feed it rows and click one through to
 * the detail. openDetail opens the detail by route and returns only once the title has text.
 * Favourites are checked in the server's store, and the buy tests check the started intent, the
 * login page or the authorisation dialog.
 */
package com.valvozo.module.main.home.content.detail

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvevan.yangpijuan.android.module.login.sms.SmsLoginFragment
import com.umeng.commonsdk.UMConfigure
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.model.Goods
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.main.home.GoodsPages
import com.valvozo.module.main.home.content.type.GoodsListController
import com.valvozo.util.HostActivity
import com.zx.common.base.waitUntil
import com.zx.common.utils.ExtensionsUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer
import stub.server.text

/** A goods list page, as the shopping tab shows one. */
class GoodsListPage : BaseFragment() {
    /**
     * Public so a test can set controller.data after the view exists; onCreateView wires this
     * controller's adapter into the list.
     */
    val controller = GoodsListController()

    /**
     * Builds the list in code with no layout file, so the page's root view is the RecyclerView
     * itself and the test can cast requireView() to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = controller.adapter
        }
}

@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The ARouter path of GoodsDetailFragment; openDetail passes it to GoodsPages.open.
     */
    private val route = "/valvozo/module/fragment/main/home/content/detail"

    @Before
    fun setUp() = GoodsPages.start()

    @After
    fun tearDown() = GoodsPages.stop()

    private fun openDetail(id: String, platform: String): GoodsDetailFragment {
        // The id and platform go in as string extras, and the page loads that goods from the
        // server.
        val page = GoodsPages.open<GoodsDetailFragment>(GoodsPages.host(), route) {
            withString("id", id)
            withString("platform", platform)
        }
        // The title stays blank until the server's detail reply is bound, so a blank title means
        // the page has not loaded yet.
        waitUntil { page.view?.findViewById<TextView>(R.id.tvTitle)?.text?.isNotBlank() == true }
        return page
    }

    private fun GoodsDetailFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun GoodsDetailFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Reads the goodsId of each entry in the store's favourites array for userId; a user with no
     * array gives an empty list.
     */
    private fun favourites(userId: String = "10001") =
        ApiServer.store.obj("favourites").getAsJsonArray(userId)?.map { it.asJsonObject.text("goodsId") }.orEmpty()

    @Test
    fun aGoodsRowOpensTheDetailWithTheServersTitleAndPrice() {
        val host = GoodsPages.host()
        val list = GoodsListPage()
        host.startFragmentWithMode(list, 0)
        waitUntil { list.view != null }
        // Rows can be set only after the view exists, because the adapter is attached in
        // onCreateView.
        list.controller.data = listOf(Goods("2", "5", null, null, null, null, "610001", null, null,
            "3.2", "0", "tb", "tm", "29.90", "1", "小羊服饰旗舰店", "T恤"))
        val recycler = list.requireView() as RecyclerView
        waitUntil {
            // Each poll measures and lays out the list at 480 by 2000 pixels, so the adapter binds
            // rows and childCount can become nonzero.
            recycler.measure(0, 0); recycler.layout(0, 0, 480, 2000)
            recycler.childCount > 0
        }

        recycler.getChildAt(0).performClick()
        waitUntil { host.topFragment is GoodsDetailFragment }
        val detail = host.topFragment as GoodsDetailFragment
        waitUntil { detail.view?.findViewById<TextView>(R.id.tvTitle)?.text?.isNotBlank() == true }

        // The expected title keeps three leading spaces, so trimming the shown title would fail
        // this check.
        assertEquals("   纯棉短袖T恤 夏季宽松百搭", detail.text(R.id.tvTitle))
        // the server's price less its coupon
        assertEquals("¥24.9券后", detail.text(R.id.tvPrice))
        // The server's price 29.90 shows with its trailing zero dropped; with a 5 coupon the price
        // above is 29.9 less 5, which is 24.9.
        assertEquals("原价¥29.9", detail.text(R.id.tvOriginalPrice))
    }

    @Test
    fun aFavouriteIsKeptOnTheServerShownOnReopeningAndRemovedAgain() {
        val first = openDetail("720002", "jd")
        // The user starts without this goods among its favourites, so the button starts
        // unselected.
        assertFalse(first.requireView().findViewById<Button>(R.id.btnCollect).isSelected)

        first.click(R.id.btnCollect)
        // Waits on the server's store, not the button, so the reopened page can only learn the
        // state from the server.
        waitUntil { "720002" in favourites() }

        // A new detail instance, so the selected state it shows must come from the server.
        val reopened = openDetail("720002", "jd")
        val collect = reopened.requireView().findViewById<Button>(R.id.btnCollect)
        waitUntil { collect.isSelected }

        reopened.click(R.id.btnCollect)
        waitUntil { "720002" !in favourites() }
        waitUntil { !collect.isSelected }
    }

    @Test
    fun buyingAJdGoodsHandsTheServersUrlToKepler() {
        // the splash's consent starts the SDKs (SdkInitTask, with the app's JD keys)
        ExtensionsUtils.sendLocalBroadcast(app, "event_init_umeng")
        // The SDK start is asynchronous, so this waits up to 15 seconds for UMConfigure to report
        // it started.
        waitUntil(15_000) { UMConfigure.getInitStatus() }
        // the JD app is on the phone
        val jd = ComponentName("com.jingdong.app.mall", "com.jd.Main")
        // Registers the app's package and an http VIEW filter for its activity, so package queries
        // and intent resolution find it.
        shadowOf(app.packageManager).addActivityIfNotPresent(jd)
        shadowOf(app.packageManager).addIntentFilterForActivity(jd, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        val detail = openDetail("720002", "jd")

        detail.click(R.id.btnBuy)

        var opened: Intent? = null
        // nextStartedActivity takes the next started intent off the queue, so the intent is kept
        // in opened the first time it appears.
        waitUntil { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        assertEquals("com.jingdong.app.mall", opened!!.`package`)
        // The buy link is the item page that ApiServer serves for goods 720002 on its own port.
        assertEquals("http://127.0.0.1:${ApiServer.PORT}/h5/jd/item/720002.html", opened!!.dataString)
    }

    @Test
    fun buyingATaobaoGoodsLoggedOutOpensTheLoginPage() {
        // Logging out before the page opens makes the buy tap take the logged-out path.
        LoginManager.logout()
        val detail = openDetail("610001", "tb")

        detail.click(R.id.btnBuy)

        val host = detail.requireActivity() as HostActivity
        waitUntil { host.topFragment is SmsLoginFragment }
    }

    @Test
    fun buyingATaobaoGoodsUnauthorisedShowsTheAuthorisationStepFirst() {
        // No logout here, so the login state GoodsPages.start leaves holds when the buy button is
        // tapped.
        val detail = openDetail("610001", "tb")

        detail.click(R.id.btnBuy)

        waitUntil { GoodsPages.shownDialog(R.id.valvozo_dialog_authorize_btn) != null }
        // No activity was started, so the buy stopped at the authorisation dialog.
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }
}
