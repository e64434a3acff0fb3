/*
 * On click, checks whether the cached user info holds both a real name and an ID number, then
 * either shows a verification notice dialog or opens the verified screen.
 */
package com.valvozo.module.main.me.cache

import android.view.View
import com.valvozo.common.ApiInterface
import com.valvozo.util.showVerifyNoticeDialog
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce

internal class RealNameListener(private val fragment: PersonInfoFragment) : View.OnClickListener {
    @Debounce(1000L)
    override fun onClick(v: View?) {
        val name = ApiInterface.userInfo?.realName
        val idcard = ApiInterface.userInfo?.idNumber
        // A null userInfo makes both values null, so it also leads to the notice dialog.
        if (name.isNullOrEmpty() || idcard.isNullOrEmpty()) {
            showVerifyNoticeDialog(fragment, fragment.requireContext(), "实名认证", "您还未认证身份信息，为了您的账户安全，请前去实名认证，完善资料。")
        } else {
            fragment.startFragment("/valvozo/module/main/me/fragment/verified")
        }
    }
}
