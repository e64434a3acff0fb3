/*
 * Opens tab 2 of the home screen through MainScreen and checks the two lists of its pager, found
 * by recyclerOf from each page's type argument, with rows read through rowAt once the RecyclerView
 * has bound them. The first test is logged in and copies a daily pick; the second stays logged out
 * and switches the pager to its second page before sharing.
 */
package com.valvozo.module.main.friend

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvevan.yangpijuan.android.module.login.sms.SmsLoginFragment
import com.valvozo.R
import com.valvozo.module.main.MainScreen
import com.zx.common.base.ActivityBase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The 发圈 tab: its daily picks and promo material lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class FriendFragmentTest {
    @get:Rule
    val screen = MainScreen()

    @Test
    fun theDailyPicksShowAndCopyingARowPutsItsGoodsPasswordOnTheClipboard() {
        screen.logIn("wx-open-10001")
        val friend = screen.openTab(2)
        val list = recyclerOf(friend, 0)
        // Waits on the adapter's count, as the two picks arrive from the server after the page
        // opens.
        screen.waitFor("the daily picks") { list.adapter?.itemCount == 2 }

        // newest first
        val row = rowAt(list, 0)
        assertEquals("无线蓝牙耳机 降噪 长续航", row.text(R.id.tvGoodsTitle))
        assertEquals("购买23110", row.text(R.id.btnCart))
        assertEquals("厨房纸巾 吸油吸水 6卷", rowAt(list, 1).text(R.id.tvGoodsTitle))

        row.findViewById<View>(R.id.btnCopy).performClick()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // contains, not equality: the password only has to appear somewhere in the copied text.
        screen.waitFor("the password on the clipboard") { clipboard.primaryClip?.getItemAt(0)?.text?.contains("￥Tb5cW8kNe2￥") == true }
    }

    @Test
    fun thePromoMaterialTabShowsItsItemsAndSharingOneAsksToLogIn() {
        val friend = screen.openTab(2)
        // Tapping the right-hand background switches the pager to page 1.
        friend.requireView().findViewById<View>(R.id.valvozo_friend_tab_right_bg).performClick()
        screen.idle()
        val list = recyclerOf(friend, 1)
        screen.waitFor("the promo material") { list.adapter?.itemCount == 2 }

        assertEquals("新人注册即领现金红包，购物先领券再下单，省钱又赚钱！", rowAt(list, 0).text(R.id.tvDes).trim())
        assertEquals("邀请好友一起省，好友下单你也有奖励", rowAt(list, 1).text(R.id.tvDes).trim())

        // sharing asks a logged-out user to log in first
        rowAt(list, 0).findViewById<View>(R.id.layoutShare).performClick()
        screen.waitFor("the login page") { (screen.activity as ActivityBase).topFragment is SmsLoginFragment }
    }

    /** The list of the pager's page [index]. */
    private fun recyclerOf(friend: Fragment, index: Int): RecyclerView {
        lateinit var page: Fragment
        screen.waitFor("page $index") {
            // A page without arguments counts as type 0; the first page of the type with a view is
            // kept in page once the condition holds.
            friend.childFragmentManager.fragments.firstOrNull { (it.arguments?.getInt("type") ?: 0) == index && it.view != null }
                ?.also { page = it } != null
        }
        return page.requireView().findViewById(R.id.recycler)
    }

    private fun rowAt(list: RecyclerView, position: Int): View {
        // A row exists only once the RecyclerView has laid it out, so the holder is awaited before
        // its itemView is returned.
        screen.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
