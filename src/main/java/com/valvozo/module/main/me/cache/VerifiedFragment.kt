/*
 * Shows the real name and ID card number from the cached user info on a page titled for real-name
 * verification. The login interceptor factory is registered in the constructor, before any
 * lifecycle callback runs.
 */
package com.valvozo.module.main.me.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment

@Route(name = "用户认证信息展示页，展示用户实名认证过的信息(姓名和身份证)", path = "/valvozo/module/main/me/fragment/verified")
class VerifiedFragment : ValvozoBaseTitleFragment() {

    init {
        // This runs once per instance, because init runs only at construction.
        registerInterceptFactory(LoginInterceptor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_verified, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showVerifiedInfo()
    }

    /**
     * Values are shown as stored, without masking. When userInfo or a field is null, the TextView
     * gets null and shows empty text.
     */
    private fun showVerifiedInfo() {
        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "实名认证"
        requireView().findViewById<TextView>(R.id.valvozo_fragment_verified_name).text = ApiInterface.userInfo?.realName
        requireView().findViewById<TextView>(R.id.valvozo_fragment_verified_id).text = ApiInterface.userInfo?.idCardNumber
    }
}
