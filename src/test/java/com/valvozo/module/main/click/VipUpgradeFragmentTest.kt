/*
 * Opens tab 1 of the home screen through MainScreen for the seeded user wx-open-10001, whose user
 * id is 10001, and checks the tasks shown for the next level and what applying does. Each test may
 * change the ApiServer store before logging in, so the page is built from the changed data.
 */
package com.valvozo.module.main.click

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.valvozo.R
import com.valvozo.module.main.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer

/** The 升级 tab: the user's tasks towards the next level and the application for it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class VipUpgradeFragmentTest {
    @get:Rule
    val screen = MainScreen()

    @Test
    fun theTabShowsTheTasksOfTheNextLevelAndApplyingIsStoredAndShown() {
        screen.logIn("wx-open-10001")
        val page = screen.openTab(1).requireView()
        // Waits until the first task row has its text from the server before reading the others.
        screen.waitFor("the tasks") { page.text(R.id.valvozo_vip_promote1) == "邀请好友注册" }

        // level 1: the tasks of level 2, both done (one fan, three shares)
        assertEquals("1/1", page.text(R.id.valvozo_vip_promote_num1))
        assertEquals("分享商品给好友", page.text(R.id.valvozo_vip_promote2))
        assertEquals("3/3", page.text(R.id.valvozo_vip_promote_num2))
        // Level 2 has two tasks, so the third row is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.valvozo_vip_promote_requires3).visibility)
        val bar = page.findViewById<ProgressBar>(R.id.valvozo_vip_progressbar1)
        assertEquals(bar.max, bar.progress)
        assertEquals("* 需所有目标达到100%，即可升级团长", page.text(R.id.valvozo_vip_update_btn_desc))
        assertEquals("立即升级", page.text(R.id.valvozo_vip_update_btn))

        // Every task is complete here, so the tap sends an application.
        page.findViewById<View>(R.id.valvozo_vip_update_btn).performClick()

        screen.waitFor("the upgrade under audit") { page.text(R.id.valvozo_vip_update_btn) == "团长升级中..." }
        // After applying, the button shows the audit text and stops taking taps.
        assertTrue(!page.findViewById<View>(R.id.valvozo_vip_update_btn).isClickable)
        // single() also checks that one tap made exactly one application.
        val application = ApiServer.store.list("vipApplications").single().asJsonObject
        assertEquals(10001L, application["userId"].asLong)
        assertEquals(2, application["level"].asInt)
        assertEquals("audit", application["status"].asString)
    }

    @Test
    fun withATaskOpenTheUpgradeIsNotAskedFor() {
        // Lowering the first share record to 1 of the 3 shares needed leaves the second task open.
        ApiServer.store.list("vipShares").get(0).asJsonObject.addProperty("shares", 1)
        screen.logIn("wx-open-10001")
        val page = screen.openTab(1).requireView()
        screen.waitFor("the tasks") { page.text(R.id.valvozo_vip_promote_num2) == "1/3" }
        // 1 share of 3 gives progress 333.
        assertEquals(333, page.findViewById<ProgressBar>(R.id.valvozo_vip_progressbar2).progress)

        page.findViewById<View>(R.id.valvozo_vip_update_btn).performClick()

        screen.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "请完成全部升级条件" }
        // The toast is the only answer: no application reaches the server.
        assertEquals(0, ApiServer.store.list("vipApplications").size())
    }

    @Test
    fun aNextLevelWithoutTasksShowsNoTaskRows() {
        val tasks = ApiServer.store.list("vipTasks")
        // filter copies the matching tasks first, so removing them from the JsonArray does not
        // disturb the iteration.
        tasks.filter { it.asJsonObject["level"].asInt == 2 }.forEach { tasks.remove(it) }
        screen.logIn("wx-open-10001")
        val page = screen.openTab(1).requireView()

        // Waits on the level's text, as there is no task row to wait on.
        screen.waitFor("the level's text") { page.text(R.id.valvozo_vip_update_btn_desc) == "* 需所有目标达到100%，即可升级团长" }
        assertEquals(View.GONE, page.findViewById<View>(R.id.valvozo_vip_promote_requires2).visibility)
    }

    @Test
    fun aTopLevelUserSeesTheTopLevelsPage() {
        // Level 3 is set on the server before login, so the user info the page reads already has
        // it.
        ApiServer.store.userBy("userId", "10001")!!.addProperty("level", 3)
        screen.logIn("wx-open-10001")
        val page = screen.openTab(1).requireView()

        screen.waitFor("the top level's page") { page.findViewById<View>(R.id.valvozo_vip_highest_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.valvozo_vip_upgrade_layout).visibility)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
