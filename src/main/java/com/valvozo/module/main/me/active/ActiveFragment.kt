package com.valvozo.module.main.me.active

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenvevan.yangpijuan.android.module.login.sms.SmsLoginFragment
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.BaseFragment
import com.valvozo.module.base.attachToBaseViewModel
import com.zx.common.aspect.DebounceAspect
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.base.ActivityBase
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.launchMain
import com.zx.common.utils.observe
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * 激活页面：a new account fills in its referrer's invite code, sees who that is, and is activated;
 * then it logs in with the session it was opened with.
 */
@Route(path = "/valvozo/module/main/me/activity/active", name = "激活页面")
class ActiveFragment : BaseFragment() {
    @JvmField @Autowired(name = "sessionId", desc = "待激活用户的会话Id")
    @Keep
    var sessionId: String = ""

    private val viewModel: ActiveViewModel by viewModels()
    private lateinit var etCode: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_active, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.valvozo_fragment_title).setText(R.string.valvozo_active_title)
        view.findViewById<View>(R.id.valvozo_fragment_back).setOnClickListener { pop() }
        etCode = view.findViewById(R.id.valvozo_active_code)
        view.findViewById<View>(R.id.valvozo_active_find).setOnClickListener(ReferredClickHandler(this))
        view.findViewById<View>(R.id.valvozo_active_button).setOnClickListener(ActiveClickHandler(this))
        attachToBaseViewModel(viewModel)
        val referrer = view.findViewById<TextView>(R.id.valvozo_active_referrer)
        viewModel.referred.observe(viewLifecycleOwner) {
            referrer.text = it?.let { getString(R.string.valvozo_active_referrer, it.nickName) } ?: getString(R.string.valvozo_active_no_referrer)
        }
        viewModel.active.observe(viewLifecycleOwner) { if (it) logIn() else ToastHelper.showToast(getString(R.string.valvozo_active_failed)) }
    }

    private fun inviteCode() = etCode.text.toString().trim()

    /** The activated account's details, then the login; the login pages close on it (else this page does). */
    private fun logIn() = launchMain {
        val details = runCatching { UserInfoManager.getDetailUserInfo(sessionId) }.getOrNull()
        if (details?.isSuccess != true) {
            ToastHelper.showToast(details?.message?.takeIf { it.isNotEmpty() } ?: "登录失败,请检查网络状况")
            return@launchMain
        }
        LoginManager.login(sessionId)
        if ((activity as? ActivityBase)?.findFragment(SmsLoginFragment::class.java) == null) pop()
    }

    /** 查询邀请人, debounced by DebounceAspect through ReferredClickInvoker. */
    internal class ReferredClickHandler(private val page: ActiveFragment) : View.OnClickListener {
        override fun onClick(view: View) = invoke(view)

        @Debounce(1000)
        fun invoke(view: View) {
            val joinPoint = Factory.makeJP(joinPointStatic, this, this, view)
            DebounceAspect.aspectOf().debounce(ReferredClickInvoker(arrayOf<Any>(this, view, joinPoint)).linkClosureAndJoinPoint(69648), debounce)
        }

        companion object {
            private val joinPointStatic = clickJoinPoint(ReferredClickHandler::class.java)
            private val debounce by lazy { ReferredClickHandler::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)!! }

            @JvmStatic
            internal fun `onClick$app_ValvozoProRelease`(handler: ReferredClickHandler, view: View, joinPoint: JoinPoint) {
                handler.page.viewModel.loadReferred(INVITE_CODE, handler.page.inviteCode())
            }
        }
    }

    /** 激活, debounced by DebounceAspect through ActiveClickInvoker. */
    internal class ActiveClickHandler(private val page: ActiveFragment) : View.OnClickListener {
        override fun onClick(view: View) = invoke(view)

        @Debounce(1000)
        fun invoke(view: View) {
            val joinPoint = Factory.makeJP(joinPointStatic, this, this, view)
            DebounceAspect.aspectOf().debounce(ActiveClickInvoker(arrayOf<Any>(this, view, joinPoint)).linkClosureAndJoinPoint(69648), debounce)
        }

        companion object {
            private val joinPointStatic = clickJoinPoint(ActiveClickHandler::class.java)
            private val debounce by lazy { ActiveClickHandler::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)!! }

            @JvmStatic
            internal fun `onClick$app_ValvozoProRelease`(handler: ActiveClickHandler, view: View, joinPoint: JoinPoint) {
                handler.page.viewModel.sendActive(INVITE_CODE, handler.page.inviteCode(), handler.page.sessionId)
            }
        }
    }

    companion object {
        /** The referrer is named by an invite code (the server also takes 2, a phone number). */
        private const val INVITE_CODE = 1

        private fun clickJoinPoint(handler: Class<*>): JoinPoint.StaticPart {
            val factory = Factory("ActiveFragment.kt", handler)
            return factory.makeSJP("method-execution", factory.makeMethodSig("11", "invoke", handler.name, "android.view.View", "view", "", "void"), 0)
        }
    }
}
