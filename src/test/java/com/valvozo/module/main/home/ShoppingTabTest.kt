/*
 * Drives MainActivity's shopping tab, its category pages, the search and the header icons against
 * the local ApiServer, which setUp starts with its upgrade offer and popups removed and tearDown
 * stops after dismissing dialogs and destroying the activity. launchShopping builds MainActivity
 * and keeps its controller in main, and the other helpers read from that activity: waitForFragment
 * walks every fragment manager beneath it for the last page of a type, and views flattens a view
 * tree for lookups by class or id. Expected values are taken from the server's store through
 * goods, so the checks follow the seeded data rather than fixed lists.
 */
package com.valvozo.module.main.home

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvevan.yangpijuan.android.module.login.sms.SmsLoginFragment
import com.fenvevan.yangpijuan.android.module.main.MainActivity
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.epoxy.view.GoodItemView
import com.valvozo.module.main.home.content.favourite.FavouriteFragment
import com.valvozo.module.main.home.content.type.GoodsTypeFragment
import com.valvozo.module.main.home.content.type.GoodsTypeViewModel
import com.valvozo.module.main.home.list.SystemMessageFragment
import com.valvozo.module.main.home.search.SearchFragment
import com.valvozo.module.main.home.search.history.page.HistoryPageFragment
import com.zx.zhuanqian.host.HostRouteScan
import com.zx.zhuanqian.host.idle
import com.zx.zhuanqian.host.keepServersSplashTimes
import com.zx.zhuanqian.host.startProcess
import com.zx.zhuanqian.host.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer
import stub.server.text
import java.time.LocalDate

/** The shopping tab of the home screen, its pages and the search, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ShoppingTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Null until launchShopping runs; tearDown skips the activity then.
     */
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        startProcess(app)
        // Each test starts logged out; logIn opts in.
        LoginManager.logout()
        ApiServer.start()
        // no update offer and no popup over the screen
        ApiServer.store.obj("appSettings").remove("upgrade")
        ApiServer.store.list("popups").let { while (it.size() > 0) it.remove(0) }
    }

    @After
    fun tearDown() {
        // Dismisses every dialog ever shown, whether or not it is still up.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        main?.pause()?.stop()?.destroy()
        idle()
        ApiServer.stop()
        HostRouteScan.rearmRouter()
    }

    @Test
    fun theShoppingTabShowsTheServersCategoriesAndTheTopSellingGoods() {
        val shopping = launchShopping()

        val tab = shopping.requireView().findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("猜你喜欢", "女装", "男装", "美妆", "食品"), (0 until tab.tabCount).map { tab.getTabAt(it)!!.text.toString() })
        // The expected first goods is the tb item with the largest saleNum; maxByOrNull keeps the
        // first of equal maxima.
        val topSeller = goods { it.text("platform") == "tb" }.maxByOrNull { it.text("saleNum")!!.toDouble() }!!
        val favourite = waitForFragment<FavouriteFragment>()
        waitFor("the goods") { goodsTitles(favourite).isNotEmpty() }
        assertEquals(topSeller.text("title"), goodsTitles(favourite).first())
        // a logged-out user is offered the one-key login
        assertEquals(View.VISIBLE, shopping.requireView().findViewById<View>(R.id.layoutOneKeyLogin).visibility)
    }

    @Test
    fun theArrowsGridListsAllCategoriesAndAPickOpensItsPage() {
        val shopping = launchShopping()
        shopping.requireView().findViewById<View>(R.id.iv_tab_down).performClick()

        // Each call re-reads the whole window, so the list shrinks to nothing once the grid
        // closes; only shown TextViews with id text count.
        val grid = { views(activity().window.decorView).filter { it.id == R.id.text && it.isShown }.map { it as TextView } }
        waitFor("the grid") { grid().size == 5 }
        assertEquals(listOf("猜你喜欢", "女装", "男装", "美妆", "食品"), grid().map { it.text.toString() })
        grid()[3].performClick()
        idle()
        // The fourth pick, index 3, moves the pager to page 3.
        assertEquals(3, shopping.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertTrue(grid().isEmpty())
    }

    @Test
    fun aCategoryShowsItsGoodsAndScrollingAppendsTheNextPage() {
        val shopping = launchShopping()
        shopping.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val page = waitForFragment<GoodsTypeFragment> { it.arguments?.getString("name") == "女装" }
        // The page's own ViewModel, reached with the fragment as owner, holds the goods it has
        // loaded.
        val goods = ViewModelProvider(page)[GoodsTypeViewModel::class.java].goodsLiveData
        val recycler = page.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The first load shows 20 rows.
        waitFor("the first page") { recycler.adapter?.itemCount == 20 }
        assertTrue(goods.value!!.all { it.category == "1" })

        recycler.scrollBy(0, 2000)
        // Scrolling 2000 pixels down loads the next page: 20 plus 4 gives 24.
        waitFor("the second page") { recycler.adapter?.itemCount == 24 }
        // Equal id sets mean the two pages together hold exactly the store's category 1 goods, in
        // any order.
        assertEquals(goods { it.text("category") == "1" }.map { it.text("goodsId") }.toSet(), goods.value!!.map { it.goodsId }.toSet())
    }

    @Test
    fun aCategoryLeftAndReturnedToShowsItsGoodsAgain() {
        val pager = launchShopping().requireView().findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = 1
        val page = waitForFragment<GoodsTypeFragment> { it.arguments?.getString("name") == "女装" }
        waitFor("the goods") { goodsTitles(page).isNotEmpty() }
        val titles = goodsTitles(page)
        // a jump (a smooth scroll ends only when drawn): the pager drops the pages beyond its neighbours
        pager.setCurrentItem(4, false)
        waitFor("the category page to go") { page.view == null }

        pager.setCurrentItem(1, false)
        // Returning builds the page's view again, so the titles are loaded anew and must match the
        // ones read before.
        val again = waitForFragment<GoodsTypeFragment> { it.arguments?.getString("name") == "女装" }
        waitFor("the goods again") { goodsTitles(again) == titles }
    }

    @Test
    fun aSearchShowsTheServersMatchesInTheChosenOrderAndAnEmptyKeywordIsRefused() {
        // no hot keys: the search field has no hint to fall back on
        ApiServer.store.list("hotKeys").let { while (it.size() > 0) it.remove(0) }
        val search = openSearch("连衣裙")
        // Waits for the default order first, so the price tap acts on loaded results.
        waitFor("the matches") { resultTitles(search).isNotEmpty() }
        search.requireView().findViewById<View>(R.id.layoutPrice).performClick()

        // The tap is expected to sort by price, highest first, over the tb goods whose titles
        // contain the keyword.
        val byPrice = goods { it.text("platform") == "tb" && it.text("title")!!.contains("连衣裙") }
            .sortedByDescending { it.text("price")!!.toDouble() }.map { it.text("title") }
        // resultTitles reads only laid-out rows, so this equality needs every match to be on
        // screen.
        waitFor("the matches by price") { resultTitles(search) == byPrice }

        search.requireView().findViewById<EditText>(R.id.etSearch).setText("")
        search.requireView().findViewById<View>(R.id.btnSearch).performClick()
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "关键字不能为空" }
    }

    @Test
    fun theHistoryKeepsTheLastTenKeywords() {
        val search = openSearch("")
        val words = (1..11).map { "关键词$it" }
        for (word in words) {
            search.requireView().findViewById<EditText>(R.id.etSearch).setText(word)
            search.requireView().findViewById<View>(R.id.btnSearch).performClick()
            // The quotes keep 关键词1 from matching inside 关键词10 or 关键词11 in the stored string.
            waitFor("$word in the history") { app.getSharedPreferences("save_canch", 0).getString("valvozo_key_search_history", "")!!.contains("\"$word\"") }
        }
        // Popping the search page returns to the history page, which is then read afresh.
        search.pop()
        idle()

        val history = waitForFragment<HistoryPageFragment>()
        val chips = history.requireView().findViewById<ChipGroup>(R.id.layoutHistoryWords)
        waitFor("the history") { chips.childCount == 10 }
        // Newest first, with the oldest dropped: 关键词11 down to 关键词2.
        assertEquals(words.drop(1).reversed(), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun withTheServersSplashTimesTheSignInIconSignsTheDayInOnce() {
        keepServersSplashTimes(app)
        logIn()
        val sign = launchShopping().requireView().findViewById<View>(R.id.iv_sign)

        sign.performClick()
        val dialog = waitForDialog(R.id.valvozo_dialog_sign_money)
        val record = ApiServer.store.list("signRecords").map { it.asJsonObject }.last { it["userId"].asLong == 10001L }
        // The sign record's time begins with today's date as LocalDate prints it, yyyy-MM-dd.
        assertTrue(record.text("signTime")!!.startsWith(LocalDate.now().toString()))
        val reward = record["signAmount"].asDouble
        // The dialog shows the reward times 100 as a whole number: a reward of 0.15 reads +15.
        assertEquals("+${(reward * 100).toInt()}", dialog.findViewById<TextView>(R.id.valvozo_dialog_sign_money).text.toString())
        dialog.findViewById<View>(R.id.valvozo_dialog_sign_confirm).performClick()

        sign.performClick()
        // A second sign on the same day is refused with a toast.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "今天已经签过到了" }
    }

    @Test
    fun theMessageIconOpensTheUsersMessages() {
        val message = launchShopping().requireView().findViewById<View>(R.id.iv_msg)
        // logged out, the login page opens first
        message.performClick()
        // The login page is popped so the icon can be tapped again, this time logged in.
        waitForFragment<SmsLoginFragment>().pop()
        idle()
        logIn()
        message.performClick()

        val page = waitForFragment<SystemMessageFragment>()
        val recycler = page.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor("the messages") { (recycler.adapter?.itemCount ?: 0) > 0 }
        // The first message to user 10001 in the store's order is the expected top row.
        val newest = ApiServer.store.list("messages").map { it.asJsonObject }.first { it["toUserId"].asLong == 10001L }
        assertEquals(newest.text("title"), recycler.getChildAt(0).findViewById<TextView>(R.id.valvozo_sys_msg_title).text.toString())
        assertEquals(10, recycler.adapter!!.itemCount)
    }

    // --- steps ---

    private fun launchShopping(): ShoppingMainFragment {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val shopping = waitForFragment<ShoppingMainFragment>()
        // Waits until the tab bar has more than one tab before the shopping page is handed out.
        waitFor("the categories") { shopping.view?.findViewById<TabLayout>(R.id.tab)?.tabCount ?: 0 > 1 }
        return shopping
    }

    /** From the shopping tab's search bar to the search page with the keyword typed. */
    private fun openSearch(keyword: String): SearchFragment {
        launchShopping().requireView().findViewById<View>(R.id.layoutSearch).performClick()
        val history = waitForFragment<HistoryPageFragment>()
        history.requireView().findViewById<EditText>(R.id.etSearch).setText(keyword)
        history.requireView().findViewById<View>(R.id.btnSearch).performClick()
        // The type parameter, inferred from the return type, makes this wait for the
        // SearchFragment.
        return waitForFragment()
    }

    private fun logIn() = runBlocking {
        LoginManager.login(ApiInterface.instance().login("token", "wx-open-10001").result!!)
        UserInfoManager.refreshUserInfo()
    }

    // --- what the user sees ---

    private fun activity(): FragmentActivity = main!!.get()

    private fun goods(filter: (JsonObject) -> Boolean) = ApiServer.store.list("goods").map { it.asJsonObject }.filter(filter)

    /**
     * Titles are trimmed, which drops the leading spaces GoodItemView puts before them.
     */
    private fun goodsTitles(fragment: Fragment): List<String> =
        views(fragment.requireView()).filterIsInstance<GoodItemView>().map { it.findViewById<TextView>(R.id.tvTitle).text.toString().trim() }

    private fun resultTitles(search: Fragment): List<String> {
        val recycler = search.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Only children attached to the RecyclerView are read; rows without a tvTitle are skipped.
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString()?.trim() }
    }

    /**
     * Pre-order list of the view and all its descendants, the view itself first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The last shown fragment of the type, among the activity's pages and their children. */
    private inline fun <reified T : Fragment> waitForFragment(crossinline which: (T) -> Boolean = { true }): T {
        var found: T? = null
        waitFor("a ${T::class.java.simpleName}") {
            // lastOrNull takes the match listed last, and all puts each level's fragments before
            // the ones they hold.
            found = all(activity().supportFragmentManager.fragments).filterIsInstance<T>().lastOrNull { it.view != null && which(it) }
            found != null
        }
        return found!!
    }

    private fun all(fragments: List<Fragment>): List<Fragment> =
        fragments + fragments.flatMap { if (it.isAdded) all(it.childFragmentManager.fragments) else emptyList() }

    private fun waitForDialog(id: Int): Dialog {
        var dialog: Dialog? = null
        waitFor("a dialog") {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
            dialog != null
        }
        return dialog!!
    }

}
