/*
 * Runs account activation: the user enters a referrer's invite code, looks up who that referrer
 * is, then activates the account tied to [sessionId] and logs in with it. Both buttons go through
 * a debounced click handler whose aspect decides whether the click proceeds to a companion
 * function that calls [ActiveViewModel]. Results come back through the view model's LiveData:
 * `referred` fills the referrer line and `active` either starts [logIn] or shows a failure toast.
 * [sessionId] must be injected before either activation or login runs, because both send it.
 */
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
import org.aspectj.runtime.internal.AroundClosure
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

    /**
     * Scoped to this fragment, so both click handlers reach the same instance through
     * `page.viewModel`.
     */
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
        // Each handler holds this fragment and reads the invite code only at click time.
        view.findViewById<View>(R.id.valvozo_active_find).setOnClickListener(ReferredClickHandler(this))
        view.findViewById<View>(R.id.valvozo_active_button).setOnClickListener(ActiveClickHandler(this))
        attachToBaseViewModel(viewModel)
        val referrer = view.findViewById<TextView>(R.id.valvozo_active_referrer)
        viewModel.referred.observe(viewLifecycleOwner) {
            // A null referrer shows the no-referrer text; otherwise the nickname is formatted into
            // the referrer string.
            referrer.text = it?.let { getString(R.string.valvozo_active_referrer, it.nickName) } ?: getString(R.string.valvozo_active_no_referrer)
        }
        // Only a true result logs in; false shows the failure toast and the user stays on this
        // page.
        viewModel.active.observe(viewLifecycleOwner) { if (it) logIn() else ToastHelper.showToast(getString(R.string.valvozo_active_failed)) }
    }

    /**
     * Trimmed, so a code typed with surrounding spaces is sent without them; both handlers call
     * this.
     */
    private fun inviteCode() = etCode.text.toString().trim()

    /** The activated account's details, then the login; the login pages close on it (else this page does). */
    private fun logIn() = launchMain {
        // runCatching turns a thrown error into null, so a failed request and a reply whose
        // `isSuccess` is not true both lead to the toast below.
        val details = runCatching { UserInfoManager.getDetailUserInfo(sessionId) }.getOrNull()
        if (details?.isSuccess != true) {
            // Shows the server's message when it is non-empty; otherwise a fixed network-failure
            // text.
            ToastHelper.showToast(details?.message?.takeIf { it.isNotEmpty() } ?: "登录失败,请检查网络状况")
            return@launchMain
        }
        LoginManager.login(sessionId)
        // A null activity, an activity that is not an ActivityBase, or one holding no
        // SmsLoginFragment all give null here and pop this page; when SmsLoginFragment is found
        // this page stays put.
        if ((activity as? ActivityBase)?.findFragment(SmsLoginFragment::class.java) == null) pop()
    }

    /**
     * A click handed to DebounceAspect, which proceeds through the handler's invoker (its
     * closure) to the handler's onClick body.
     */
    internal abstract class DebouncedClick(val page: ActiveFragment) : View.OnClickListener {
        /**
         * Built once per handler instance and describes `invoke(View)` on the handler's runtime
         * class; each click reuses it to make its join point.
         */
        private val joinPointStatic = Factory("ActiveFragment.kt", javaClass).let {
            it.makeSJP("method-execution", it.makeMethodSig("11", "invoke", javaClass.name, "android.view.View", "view", "", "void"), 0)
        }

        /**
         * Receives `[handler, view, joinPoint]` in that order and returns the subclass's own
         * invoker, which is how one shared `invoke` reaches each subclass's companion `onClick`.
         */
        abstract fun closure(state: Array<Any>): AroundClosure

        /**
         * Each click goes through `invoke`, so the debounce applies to every tap.
         */
        override fun onClick(view: View) = invoke(view)

        /**
         * This annotation is the one the companion reads reflectively and passes to the aspect, so
         * its value decides the debounce behaviour.
         */
        @Debounce(1000)
        fun invoke(view: View) {
            val joinPoint = Factory.makeJP(joinPointStatic, this, this, view)
            // The aspect gets the linked closure plus the annotation; the companion `onClick` runs
            // only if the aspect proceeds, so a suppressed tap sends no request.
            DebounceAspect.aspectOf().debounce(closure(arrayOf(this, view, joinPoint)).linkClosureAndJoinPoint(69648), debounce)
        }

        private companion object {
            /**
             * The companion belongs to DebouncedClick, so this reflective lookup runs once for
             * every subclass; `!!` throws if `invoke` ever loses its annotation.
             */
            val debounce: Debounce by lazy { DebouncedClick::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)!! }
        }
    }

    /** 查询邀请人 */
    internal class ReferredClickHandler(page: ActiveFragment) : DebouncedClick(page) {
        override fun closure(state: Array<Any>) = ReferredClickInvoker(state)

        companion object {
            @JvmStatic
            internal fun `onClick$app_ValvozoProRelease`(handler: ReferredClickHandler, view: View, joinPoint: JoinPoint) {
                // Sends the lookup kind and the trimmed code; the answer arrives through
                // `viewModel.referred`.
                handler.page.viewModel.loadReferred(INVITE_CODE, handler.page.inviteCode())
            }
        }
    }

    /** 激活 */
    internal class ActiveClickHandler(page: ActiveFragment) : DebouncedClick(page) {
        override fun closure(state: Array<Any>) = ActiveClickInvoker(state)

        companion object {
            @JvmStatic
            internal fun `onClick$app_ValvozoProRelease`(handler: ActiveClickHandler, view: View, joinPoint: JoinPoint) {
                // Also sends the injected session so the server activates that account; the
                // outcome arrives through `viewModel.active`.
                handler.page.viewModel.sendActive(INVITE_CODE, handler.page.inviteCode(), handler.page.sessionId)
            }
        }
    }

    /**
     * Holds the lookup kind both handlers send with the code.
     */
    companion object {
        /** The referrer is named by an invite code (the server also takes 2, a phone number). */
        private const val INVITE_CODE = 1
    }
}
