/*
 * Walks the withdrawal page with the stub server holding one account and a verified real name. The
 * withdraw helper opens the page and types an amount. If the page asks for an Alipay account, the
 * helper fills that dialog in. It then confirms the withdrawal info dialog. Each test reads the
 * balance back from the server store, to check that only a withdrawal within the balance lowers
 * it.
 */
package com.valvozo.module.main.me.withdraw

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import com.valvozo.R
import com.valvozo.module.main.me.orders.EarningsPages
import com.valvozo.module.main.me.orders.EarningsPages.dialogWith
import com.valvozo.module.main.me.orders.EarningsPages.settle
import com.valvozo.module.common.ContainerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TtlyWithdrawPageTest {
    @Before
    fun setUp() {
        // The real name is set after start, on the user that start has already logged in.
        EarningsPages.start()
        // the user has verified their real name
        ApiServer.store.userBy("mobile", "13800000001")!!.addProperty("realName", "张小羊")
    }

    @After
    fun tearDown() = EarningsPages.stop()

    /**
     * single() throws unless the store holds exactly one account.
     */
    private fun balance() = ApiServer.store.list("ttlyAccounts").single().asJsonObject["money"].asDouble

    /** Opens the page, asks to withdraw [amount] to a new Alipay account and confirms. */
    private fun withdraw(amount: String): ContainerActivity {
        val activity = EarningsPages.open("/valvozo/module/main/me/activity/withdraw/ttly")
        val page = EarningsPages.top(activity).requireView()
        // The page shows the seeded balance of 20.0 before anything is typed.
        assertEquals("20.0", page.findViewById<TextView>(R.id.valvozo_withdraw_amount).text.toString())
        page.findViewById<EditText>(R.id.valvozo_withdraw_editor).setText(amount)
        page.findViewById<TextView>(R.id.valvozo_withdraw_submit).performClick()
        // A short wait, enough for the next dialog to show.
        settle(300)
        // The account is asked for once; the page keeps it for later withdrawals.
        dialogWith(R.id.valvozo_dialog_alipay_account_editor)?.let { editor ->
            editor.findViewById<EditText>(R.id.valvozo_dialog_alipay_account_editor).setText("13800000001")
            editor.findViewById<EditText>(R.id.valvozo_dialog_alipay_name_editor).setText("张小羊")
            editor.findViewById<TextView>(R.id.valvozo_dialog_alipay_confirm).performClick()
            settle(300)
        }
        // Without an info dialog to confirm, the !! fails the test.
        dialogWith(R.id.valvozo_dialog_withdraw_info_confirm)!!.findViewById<TextView>(R.id.valvozo_dialog_withdraw_info_confirm).performClick()
        settle()
        return activity
    }

    @Test
    fun aWithdrawalWithinTheBalanceShowsTheSuccessPageAndLowersTheBalance() {
        // Five out of 20 leaves 15.0 on the server.
        val activity = withdraw("5")
        assert(EarningsPages.top(activity) is WithdrawSuccessFragment)
        assertEquals(15.0, balance(), 0.001)
    }

    @Test
    fun withAStoredAccountAnEmptyAmountAsksForNoWithdrawal() {
        // The stored account gets a status and an Alipay account before the page opens, so the
        // page has them from its first answer.
        ApiServer.store.list("ttlyAccounts").single().asJsonObject.apply {
            addProperty("status", 1)
            addProperty("account", "13800000001")
            addProperty("name", "张小羊")
        }
        val page = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/activity/withdraw/ttly")).requireView()
        // Submits with the amount editor left empty.
        page.findViewById<TextView>(R.id.valvozo_withdraw_submit).performClick()
        settle(300)

        // Neither the account dialog nor the info dialog opens, and the balance stays at 20.0.
        assertNull(dialogWith(R.id.valvozo_dialog_alipay_account_editor))
        assertNull(dialogWith(R.id.valvozo_dialog_withdraw_info_confirm))
        assertEquals(20.0, balance(), 0.001)
    }

    @Test
    fun theAmountEditorRefusesTwoDotsAndTypingOverASelectionReplacesIt() {
        val page = EarningsPages.top(EarningsPages.open("/valvozo/module/main/me/activity/withdraw/ttly")).requireView()
        val editor = page.findViewById<EditText>(R.id.valvozo_withdraw_editor)

        // A text with two dots is not kept: the editor ends up empty.
        editor.setText("1.2.3")
        assertEquals("", editor.text.toString())
        editor.setText("15")
        // Replacing index 1 to 2 of "15" with "3" gives "13", so typing over a selection replaces
        // it.
        editor.text.replace(1, 2, "3")
        assertEquals("13", editor.text.toString())
    }

    @Test
    fun aWithdrawalOverTheBalanceShowsTheFailPageWithTheServersReason() {
        // 50 is over the balance of 20, so the server refuses and the fail page shows its reason.
        val activity = withdraw("50")
        val fail = EarningsPages.top(activity) as WithdrawFailFragment
        assertEquals("提现金额超出可提现余额", fail.requireView().findViewById<TextView>(R.id.valvozo_withdraw_failed_reason).text.toString())
        assertEquals(20.0, balance(), 0.001)
    }
}
