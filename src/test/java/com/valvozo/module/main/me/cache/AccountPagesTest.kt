/*
 * Drives the account pages the me tab leads to, each opened by its route after MeScreens has
 * started and logged in. Each test types into the page's editors and clicks its buttons. It then
 * waits on the stub server's store or on the latest toast, so every check sees the page's
 * asynchronous answer. The user is read back from the store to confirm what was saved or left
 * unchanged.
 */
package com.valvozo.module.main.me.cache

import android.view.View
import android.widget.EditText
import com.valvozo.R
import com.valvozo.module.main.me.MeScreens
import com.zx.common.utils.ActivityStackManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer
import stub.server.text

/** The account pages the me tab leads to: changing the phone and the real-name verification. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AccountPagesTest {
    /**
     * Starts, logs in and finishes around every test; the pages open inside it.
     */
    private val screens = MeScreens()
    /**
     * A getter, so each use looks the user up in the store again and sees its current fields.
     */
    private val user get() = ApiServer.store.userBy("openId", "wx-open-10001")!!

    @Before
    fun setUp() {
        screens.start()
        screens.logIn()
    }

    @After
    fun tearDown() = screens.finish()

    /**
     * Sets an editor's text directly; no key events are sent.
     */
    private fun type(page: View, id: Int, text: String) = page.findViewById<EditText>(id).setText(text)

    /** Asks for the SMS code of [phone] on the change page and returns the code the server sent. */
    private fun requestCode(page: View, phone: String): String {
        type(page, R.id.valvozo_change_mobile_editor, phone)
        page.findViewById<View>(R.id.valvozo_change_mobile_getcode).performClick()
        // The code first has to reach the store, then the page has to show its toast; waiting on
        // both keeps the next step from racing the page's request.
        screens.waitFor("the SMS code") { ApiServer.store.smsCode(phone) != null }
        screens.waitFor("the page's answer") { ShadowToast.getTextOfLatestToast() == "稍后将收到验证码" }
        // Cannot be null here, because the wait above only ends once the store holds the code.
        return ApiServer.store.smsCode(phone)!!
    }

    @Test
    fun theBoundPhoneShowsMaskedAndItsChangeOpensThePhoneChange() {
        val page = screens.openPage("/valvozo/module/main/me/activity/bindedmobile")
        // The bound phone shows with the +86 prefix, and the middle four of its eleven digits are
        // masked.
        assertEquals("+86 138****0001", screens.text(page, R.id.valvozo_binded_mobile))

        page.findViewById<View>(R.id.valvozo_binded_mobile_change).performClick()

        screens.topPage<ChangeMobileFragment>(page)
    }

    @Test
    fun aboutShowsTheAppsVersion() {
        val page = screens.openPage("/valvozo/module/main/me/activity/about")
        assertEquals(ActivityStackManager.appVersionName, screens.text(page, R.id.valvozo_about_version))
    }

    @Test
    fun theNewPhoneWithTheServersCodeIsStoredAndAWrongCodeIsRefused() {
        val page = screens.openPage("/valvozo/module/main/me/activity/changemobile")
        val code = requestCode(page, "13900000002")

        // A wrong code that still has six digits: the sent code plus one, wrapped at a million and
        // zero-padded. So 123456 gives 123457 and 999999 gives 000000, and the result never equals
        // the sent code.
        type(page, R.id.valvozo_change_mobile_code_editor, String.format("%06d", (code.toInt() + 1) % 1_000_000))
        page.findViewById<View>(R.id.valvozo_change_mobile_submit).performClick()
        screens.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "绑定失败 请确认手机和验证码是否正确" }
        // The refusal leaves the stored phone as the seed's.
        assertEquals("13800000001", user.text("mobile"))

        type(page, R.id.valvozo_change_mobile_code_editor, code)
        page.findViewById<View>(R.id.valvozo_change_mobile_submit).performClick()
        screens.waitFor("the new phone on the server") { user.text("mobile") == "13900000002" }
        screens.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "新号码绑定成功" }
    }

    @Test
    fun aValidIdIsVerifiedAndStoredAndAnInvalidOneIsRefusedBeforeAnyRequest() {
        val page = screens.openPage("/valvozo/module/main/me/fragment/id/verify")
        type(page, R.id.id_verify_name, "张三")

        // This number's last character does not match its check digit, so the page refuses it
        // locally; no request is made and the stored id stays empty.
        type(page, R.id.id_verify_number, "110105194912310021")
        page.findViewById<View>(R.id.id_verify_submit).performClick()
        screens.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "身份证号码校验位不正确" }
        assertEquals("", user.text("idCardNumber"))

        // The same number with the matching check character, which is X.
        type(page, R.id.id_verify_number, "11010519491231002X")
        page.findViewById<View>(R.id.id_verify_submit).performClick()
        screens.waitFor("the verification on the server") { user.text("idCardNumber") == "11010519491231002X" }
        assertEquals("张三", user.text("realName"))
        // the verified details follow
        val verified = screens.topPage<VerifiedFragment>(page).requireView()
        screens.waitFor("the verified name") { screens.text(verified, R.id.valvozo_fragment_verified_name) == "张三" }
        assertEquals("11010519491231002X", screens.text(verified, R.id.valvozo_fragment_verified_id))
    }
}
