/*
 * Lets a signed-in user bind or replace the phone number on their account by sending a
 * verification code and then submitting it with the new number. When the view is created, the
 * heading and label text are chosen based on whether the current user already has a number, and
 * click listeners are attached to the get-code, help and submit buttons. The get-code listener
 * starts a shared sixty-second countdown held in `timer`, and `ResendCodeTimer` updates the button
 * text and re-enables the button when the countdown ends. The submit listener sends the number and
 * code, refreshes user info on success, and closes the page one second later.
 */
package com.valvozo.module.main.me.cache

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiClient
import com.valvozo.common.ApiInterface
import com.valvozo.common.UserInfoManager
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.util.isMobileNumber
import com.valvozo.util.showLoading
import com.valvozo.util.hideLoading
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.IgnoreException
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.launchBackground
import com.zx.common.utils.postDelayed

@Route(
    path = "/valvozo/module/main/me/activity/changemobile",
    name = "修改手机号页面，适用于已绑定手机号用户"
)
class ChangeMobileFragment : ValvozoBaseTitleFragment() {

    init {
        // Runs in `init`, so `LoginInterceptor` is registered before any view or click handler
        // exists.
        registerInterceptFactory(LoginInterceptor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_change_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-empty current number shows the "bind new phone" texts, while a null or empty
        // number falls through the elvis to the plain "bind phone" texts.
        ApiInterface.currentUser()?.mobileNumber().takeUnless { it.isNullOrEmpty() }?.let {
            requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "绑定新手机"
            requireView().findViewById<TextView>(R.id.valvozo_change_mobile_desc).text = "新手机号"
        } ?: let {
            requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "绑定手机"
            requireView().findViewById<TextView>(R.id.valvozo_change_mobile_desc).text = "手机号"
        }
        requireView().findViewById<TextView>(R.id.valvozo_change_mobile_getcode)
            .setOnClickListener(GetCodeClickListener())
        requireView().findViewById<TextView>(R.id.valvozo_change_mobile_help)
            .setOnClickListener(HelpClickListener())
        requireView().findViewById<TextView>(R.id.valvozo_change_mobile_submit)
            .setOnClickListener(SubmitClickListener())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown here because its callbacks call `requireView()`, which throws once
        // the view is gone.
        timer?.cancel()
    }

    /**
     * Returns a newly constructed `FragmentAnimator` with default settings.
     */
    override fun JA(): me.yokeyword.fragmentation.anim.FragmentAnimator {
        return me.yokeyword.fragmentation.anim.FragmentAnimator()
    }

    @IgnoreException
    inner class ResendCodeTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        @IgnoreException
        override fun onTick(millisUntilFinished: Long) {
            // The button still reads "获取验证码" only until the first tick overwrites it, so focus
            // moves to the code field at most once per countdown. For example, 59400 ms left shows
            // "59秒后重发" by integer division.
            if (millisUntilFinished > 0) {
                // Move focus to the code field on the first tick, unless the user is already there
                if (!requireView().findViewById<EditText>(R.id.valvozo_change_mobile_code_editor).isFocused
                    && requireView().findViewById<TextView>(R.id.valvozo_change_mobile_getcode).text == "获取验证码"
                ) {
                    requireView().findViewById<EditText>(R.id.valvozo_change_mobile_code_editor)
                        .requestFocus()
                }
                requireView().findViewById<TextView>(R.id.valvozo_change_mobile_getcode)
                    ?.text = "${millisUntilFinished / 1000}秒后重发"
            }
        }

        @IgnoreException
        override fun onFinish() {
            // Within this file, this is the only place the get-code button becomes clickable
            // again, so it stays disabled for the full 60 s even if sending the code fails.
            requireView().findViewById<TextView>(R.id.valvozo_change_mobile_getcode)
                ?.text = "获取验证码"
            requireView().findViewById<TextView>(R.id.valvozo_change_mobile_getcode).isClickable =
                true
        }

    }

    /**
     * Holds at most one running countdown, and any earlier one is cancelled before a new one is
     * assigned.
     */
    private var timer: CountDownTimer? = null

    inner class GetCodeClickListener : View.OnClickListener {

        @IgnoreException
        override fun onClick(v: View?) {
            val mobile = requireView().findViewById<EditText>(R.id.valvozo_change_mobile_editor)
                .text?.toString()?.trim()
            // The checks run in order: empty, then format, then equal to the already-bound number,
            // and only the last branch sends a request.
            when {
                mobile.isNullOrEmpty() -> showToast("手机号不能为空")
                !mobile.isMobileNumber() -> showToast("请输入有效的手机号码")
                mobile == ApiInterface.currentUser()?.mobileNumber() -> {
                    showToast("该手机已经是您绑定的手机，无需重复绑定")
                }
                else -> {
                    showLoading()
                    hideKeyboard()
                    v?.isClickable = false
                    timer?.cancel()
                    // 1 * 60 * 1000L gives 60000 ms, ticking every 1000 ms.
                    timer = ResendCodeTimer(1 * 60 * 1000L, 1000).apply { start() }
                    showLoading()
                    // On success, the first block shows a hint and focuses the code field;
                    // otherwise it shows the server's message. The block passed to `d` hides the
                    // loading indicator.
                    ApiClient.requestApi { sendLoginPhoneNumber(mobile) }.b {
                        if (isSuccess()) {
                            showToast("稍后将收到验证码")
                            requireView().findViewById<EditText>(R.id.valvozo_change_mobile_code_editor)
                                ?.requestFocus()
                        } else {
                            showToast(message)
                        }
                    }.d {
                        hideLoading()
                    }.execute {}
                }
            }
        }

    }

    inner class HelpClickListener : View.OnClickListener {
        @Debounce(1000L)
        override fun onClick(v: View) {
            hideKeyboard()
            startFragment("/valvozo/module/main/me/activity/service")
        }
    }

    inner class SubmitClickListener : View.OnClickListener {
        @IgnoreException
        override fun onClick(v: View) {
            val mobile = requireView().findViewById<EditText>(R.id.valvozo_change_mobile_editor)
                .text?.toString()?.trim()
            val code = requireView().findViewById<EditText>(R.id.valvozo_change_mobile_code_editor)
                .text?.toString()?.trim()
            // Unlike get-code, this does not compare against the current bound number; it only
            // checks that the number is present and well formed and that the code is not empty.
            when {
                mobile.isNullOrEmpty() -> {
                    showToast("手机号不能为空")
                }
                !mobile.isMobileNumber() -> {
                    showToast("请输入有效的手机号码")
                }
                code.isNullOrEmpty() -> {
                    showToast("验证码不能为空")
                }
                else -> {
                    hideKeyboard()
                    showLoading()
                    // The submit button is disabled while the request is pending and is made
                    // clickable again in the `d` block.
                    v.isClickable = false
                    ApiClient.requestApi { updateUserInfo2("", "", mobile, code) }.b {
                            if (isSuccess()) {
                                showToast("新号码绑定成功")
                                // Refreshes user info in the background so that
                                // `ApiInterface.currentUser()` can pick up the new number, then
                                // closes this page one second later.
                                launchBackground { UserInfoManager.refreshUserInfo(0L) }
                                this@ChangeMobileFragment.postDelayed(1000L) {
                                    pop()
                                }
                            } else {
                                showToast("绑定失败 请确认手机和验证码是否正确")
                            }
                        }.c {
                                // The block passed to `c` shows the same failure message as an
                                // unsuccessful response.
                                showToast("绑定失败 请确认手机和验证码是否正确")
                            }.d {
                        hideLoading()
                        v?.isClickable = true
                    }.execute {}
                }
            }
        }
    }


}
