/*
 * Reuses the SMS login screen to bind a phone number to an existing session, whose id arrives as a
 * route argument.
 */
package com.fenvevan.yangpijuan.android.module.login.sms

import androidx.annotation.Keep
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import kotlin.jvm.JvmField

@Route(path = "/extra/module/login/sms/bind", name = "手机号绑定页面")  class SmsBindFragment: SmsLoginFragment(){
    @JvmField @Autowired(name = "sessionId", desc = "用户会话Id，必填")
    @Keep
    var id:String? = ""




    /**
     * Puts the shared view model into bind mode and hands it the session id, turning a null id
     * into an empty string.
     */
    override fun initViews() {
        viewModel.bindMode = true
        viewModel.sessionId = id.orEmpty()
        tvTitle.text = getString(com.valvozo.R.string.bindPhoneNumber)
        bindButton.text = getString(com.valvozo.R.string.bindPhoneNumber)
    }


}
