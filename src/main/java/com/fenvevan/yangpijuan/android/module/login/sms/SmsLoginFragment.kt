package com.fenvevan.yangpijuan.android.module.login.sms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenvevan.yangpijuan.android.module.login.SessionPostcard
import com.fenvevan.yangpijuan.android.module.login.WechatLoginViewModel
import com.fenvevan.yangpijuan.android.module.login.binding.observeSessionResult
import com.fenvevan.yangpijuan.android.module.login.binding.showWechatBindingDialog
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.attachToBaseViewModel
import com.valvozo.util.startFragment
import com.zx.common.base.ActivityBase
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.launchMain
import com.zx.common.utils.observe
import com.zx.zhuanqian.R

/**
 * 手机号登录页面：手机号、验证码（60 秒倒计时）、登录，以及微信登录。
 * Once logged in the login pages close, and the page whose interceptor asked for the login
 * ([next]) opens.
 */
@Route(path = "/ui/valvozo/login", name = "手机号登录页面")
open class SmsLoginFragment : BaseFragment() {
    val viewModel: PhoneLoginViewModel by viewModels()
    private val wechatViewModel: WechatLoginViewModel by viewModels()

    /** The login-only page that this login stands in front of, set by the login interceptors. */
    var next: BaseFragment? = null

    lateinit var tvTitle: TextView
    lateinit var bindButton: TextView
    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText
    private lateinit var tvSendCode: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.ypj_fragment_sms_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tvTitle)
        bindButton = view.findViewById(R.id.bindButton)
        etPhone = view.findViewById(R.id.etPhone)
        etCode = view.findViewById(R.id.etCode)
        tvSendCode = view.findViewById(R.id.tvSendCode)
        attachToBaseViewModel(viewModel)
        attachToBaseViewModel(wechatViewModel)

        tvSendCode.setOnClickListener {
            viewModel.phone = etPhone.text.toString().trim()
            viewModel.sendSmsCode()
        }
        bindButton.setOnClickListener {
            viewModel.phone = etPhone.text.toString().trim()
            viewModel.verifyCode = etCode.text.toString().trim()
            viewModel.submitLogin()
        }
        view.findViewById<View>(R.id.tvWechatLogin).setOnClickListener { wechatViewModel.loginWithWechat() }

        viewModel.countdownLiveData.observe(viewLifecycleOwner) { seconds ->
            tvSendCode.isEnabled = seconds == 0
            tvSendCode.text = if (seconds == 0) getString(R.string.ypj_login_send_code) else getString(R.string.ypj_login_countdown, seconds)
        }
        viewModel.phoneBoundLiveData.observe(viewLifecycleOwner) { phone ->
            showWechatBindingDialog(viewModel, viewLifecycleOwner, requireContext(), phone)
        }
        observeSessionResult(viewModel, viewLifecycleOwner)
        wechatViewModel.resultData.observe(viewLifecycleOwner) { sessionId ->
            startFragment("/extra/module/login/sms/bind", SessionPostcard(sessionId))
        }
        wechatViewModel.errorData.observe(viewLifecycleOwner) { sessionId ->
            startFragment("/valvozo/module/main/me/activity/active", SessionPostcard(sessionId))
        }
        // The channel keeps its last session id: only a login made after this page opened counts.
        val login = AppEventHub.get().with("event_login", String::class.java)
        val before = login.value
        login.observe(viewLifecycleOwner) { sessionId ->
            if (sessionId != before && sessionId.isNotEmpty()) onLoggedIn()
        }
        initViews()
    }

    open fun initViews() {
    }

    /**
     * The login page closes with the pages above it (bind, activation). When it was the
     * activity's first page the activity ends, started again with its own intent when a route
     * asked for the login, so that route opens now; else the page that asked opens on top.
     */
    private fun onLoggedIn() {
        // The bind page stands above a login page, which closes them both.
        if (javaClass != SmsLoginFragment::class.java) return
        val activity = activity as? ActivityBase ?: return
        val page = next
        val stack = activity.supportFragmentManager
        if (stack.backStackEntryCount == 0 || stack.getBackStackEntryAt(0).name == javaClass.name) {
            if (page != null) activity.startActivity(activity.intent)
            activity.finish()
            return
        }
        activity.popTo(SmsLoginFragment::class.java, true)
        page?.let { activity.launchMain { it.loadTarget(activity)?.let { shown -> activity.startFragment(shown) } } }
    }
}
