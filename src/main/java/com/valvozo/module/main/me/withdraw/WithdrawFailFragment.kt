/*
 * Shows a withdrawal-failure screen that is opened by the router path in the @Route annotation,
 * with the failure text passed in through the "reason" argument. The router sets the reason field
 * before the view exists. onCreateView inflates the failure layout. onViewCreated then sets the
 * title, shows the reason when one was given, and makes the back button pop this fragment.
 */
package com.valvozo.module.main.me.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.annotation.Keep

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.zx.common.aspect.annotations.Debounce

import kotlin.jvm.JvmField

import me.yokeyword.fragmentation.anim.FragmentAnimator

@Route(
        name = "提现失败页面",
        path = "/valvozo/module/main/me/activity/withdraw/fail"
)
class WithdrawFailFragment : ValvozoBaseTitleFragment() {
    @Autowired(
            name = "reason",
            desc = "提现失败原因"
    )
    @JvmField
    @Keep
    var reason: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view the base class returns is not used; only the inflated failure layout below is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.valvozo_fragment_withdraw_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "余额提现"

        // The router may inject null, so both null and empty keep the layout's default text
        if(!reason.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.valvozo_withdraw_failed_reason).text = reason
        }

        requireView().findViewById<Button>(R.id.valvozo_withdraw_failed_back).setOnClickListener @Debounce(1000) {
            pop()
        }
    }

    /**
     * Returns a FragmentAnimator built with its default constructor.
     */
    override fun JA(): FragmentAnimator {
        return FragmentAnimator()
    }
}
