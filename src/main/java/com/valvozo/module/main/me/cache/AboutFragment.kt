/*
 * Shows the about page: it fills in the title and the app version, then sets the update row from
 * UpdateHelper's availability flag and wires the agreement and privacy rows to web pages. The
 * update state is read once in onViewCreated, so the row shows the value from when the view was
 * built, and a later change appears only when the view is recreated. Only the update-available
 * branch attaches a click handler, which sends the tap back into UpdateHelper through the nested
 * listener.
 */
package com.valvozo.module.main.me.cache

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.module.main.home.update.UpdateHelper
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.ActivityStackManager

@Route(name = "关于我们 页面", path = "/valvozo/module/main/me/activity/about")
class AboutFragment : ValvozoBaseTitleFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.valvozo_fragment_title).text = "关于我们"
        requireView().findViewById<TextView>(R.id.valvozo_about_version).text =
            ActivityStackManager.appVersionName
        // When an update exists, the row reads as tappable and shows its flag. Otherwise the flag
        // is removed from layout and the row gets no listener at all.
        if (UpdateHelper.isUpdateAvailable) {
            requireView().findViewById<TextView>(R.id.valvozo_about_update_tv).text = "点击更新"
            requireView().findViewById<ImageView>(R.id.valvozo_about_update_flag).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.valvozo_about_update)?.setOnClickListener(UpdateClickListener(this))
        } else {
            requireView().findViewById<TextView>(R.id.valvozo_about_update_tv).text = "暂无更新"
            requireView().findViewById<ImageView>(R.id.valvozo_about_update_flag).visibility = View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.valvozo_about_agreement).setOnClickListener {
            // Each legal row opens its URL and passes its Chinese page title as the "title" string
            // extra.
            startFragment(WebUrls.agreementUrl) {
                withString("title", "用户服务协议")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.valvozo_about_privacy).setOnClickListener {
            startFragment(WebUrls.privacyPolicyUrl) {
                withString("title", "隐私政策")
            }
        }
    }

    class UpdateClickListener(private val aboutFragment: AboutFragment) : View.OnClickListener {

        /**
         * Taps go through the Debounce annotation with 1000, and the call passes the owning
         * fragment and true to tryShowUpdate.
         */
        @Debounce(1000)
        override fun onClick(it: View) {
            UpdateHelper.tryShowUpdate(aboutFragment, true)
        }
    }
}
