/*
 * Shows the user's bound mobile number with the middle digits masked. It routes to the
 * change-mobile page both when no number is stored and when the change link is tapped. Navigation
 * runs in a coroutine started by launchMain, because navigateSuspend suspends before it yields the
 * destination fragment.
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
import com.valvozo.module.base.navigateSuspend
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.zx.common.utils.launchMain

import java.util.regex.Pattern

@Route(name = "绑定手机号页面，适用于从未绑定过手机号用户", path = "/valvozo/module/main/me/activity/bindedmobile")
class BindMobileFragment : ValvozoBaseTitleFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_binded_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "绑定手机"

        // Show the bound number masked; without one, go straight to the change-mobile page
        ApiInterface.userInfo?.mobile?.let {
            // The regex keeps the first three and the last four digits of an eleven-digit run, so
            // 13812345678 becomes "+86 138****5678". A number with no such run is shown unchanged
            // after the prefix.
            requireView().findViewById<TextView>(R.id.valvozo_binded_mobile).text =
                "+86 ${Pattern.compile("(\\d{3})\\d{4}(\\d{4})").matcher(it).replaceAll("\$1****\$2")}"
        } ?: launchMain {
            // If navigateSuspend returns null, the coroutine returns early and the current page
            // stays.
            replaceInParentActivity(navigateSuspend(
                "/valvozo/module/main/me/activity/changemobile"
            ) ?: return@launchMain)
        }

        requireView().findViewById<TextView>(R.id.valvozo_binded_mobile_change).setOnClickListener {
            // The "change" link opens the same change-mobile page (no page holds the idenmobile route).
            launchMain {
                replaceInParentActivity(navigateSuspend(
                    "/valvozo/module/main/me/activity/changemobile"
                ) ?: return@launchMain)
            }
        }
    }
}
