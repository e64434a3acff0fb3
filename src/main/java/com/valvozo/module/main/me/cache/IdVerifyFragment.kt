/*
 * Collects a real name and an ID number, checks both locally, and submits them through
 * [VerifyViewModel]. The reply comes back as one string on `verifyResult`: the literal "success"
 * replaces this page with the verified page, and any other value is shown as a toast.
 */
package com.valvozo.module.main.me.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.base.LoginInterceptor
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.util.startFragment
import com.valvozo.util.verifyChineseID
import com.zx.common.utils.observe

/** Real-name verification: name and ID number, checked here, then sent through [VerifyViewModel]. */
@Route(name = "实名认证提交页", path = "/valvozo/module/main/me/fragment/id/verify")
class IdVerifyFragment : ValvozoBaseTitleFragment() {
    private val viewModel: VerifyViewModel by viewModels()

    init {
        // Registered in init, so it is in place from construction, before any lifecycle callback.
        registerInterceptFactory(LoginInterceptor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.me_fragment_id_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.valvozo_fragment_title).text = "实名认证"
        view.findViewById<TextView>(R.id.id_verify_submit).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.id_verify_name).text.toString().trim()
            val number = view.findViewById<EditText>(R.id.id_verify_number).text.toString().trim()
            // Computed on every tap, even when the name is empty, though its result is only used
            // once the name passes.
            val check = number.verifyChineseID()
            // The checks run in order, so an empty name is reported before an invalid ID, and the
            // request is only sent when both pass.
            when {
                name.isEmpty() -> showToast("请输入真实姓名")
                !check.isSuccess -> showToast(check.msg)
                else -> viewModel.submitVerify(1, name, number)
            }
        }
        viewModel.verifyResult.observe(viewLifecycleOwner) {
            // An exact string comparison; every other value, including a server error text, falls
            // to the toast.
            if (it == "success") {
                // Captured before pop because the fragment may be detached after it, when
                // requireActivity would throw.
                val activity = requireActivity()
                pop()
                activity.startFragment("/valvozo/module/main/me/fragment/verified")
            } else {
                showToast(it)
            }
        }
    }
}
