/*
 * Shows the screen reached after a balance withdrawal succeeds. The fragment inflates its layout,
 * sets the title, attaches a back handler that pops the fragment, and shows an "accelerate" entry
 * only when the remote config's advert flag is true. Tapping that entry opens a dialog that offers
 * two routes: the invite page, or the incentive video page opened with type "accelerate". Page
 * transitions use a plain FragmentAnimator.
 */
package com.valvozo.module.main.me.withdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.util.startFragment
import com.valvozo.util.startFragmentWithContainer
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.dialog.CommonDialog
import me.yokeyword.fragmentation.anim.FragmentAnimator

@Route(path = "/valvozo/module/main/me/activity/withdraw/success", name = "提现成功页面")
class WithdrawSuccessFragment : ValvozoBaseTitleFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The base class is still called for its setup, but its returned view is ignored and this
        // layout is used instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_withdraw_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the view returned by onCreateView, so it is non-null while onViewCreated
        // runs.
        this.view!!.findViewById<TextView>(R.id.valvozo_fragment_title).text = "余额提现"
        this.view!!.findViewById<Button>(R.id.valvozo_withdraw_success_back).setOnClickListener(WithdrawBackClickListener(this))
        val accelerator = ApiInterface.config()?.advert?.accelerateOpen
        // Comparing with true maps every null case to hidden: if config() is null, accelerator is
        // null and show is false.
        val show = accelerator == true
        this.view!!.findViewById<TextView>(R.id.valvozo_withdraw_success_accelerate).isVisible = show
        this.view!!.findViewById<TextView>(R.id.valvozo_withdraw_success_accelerate).setOnClickListener {
            // Each tap inflates a new view and creates a new dialog, so listeners are bound to
            // views of that dialog only.
            val view: View = LayoutInflater.from(requireContext())
                    .inflate(R.layout.valvozo_dialog_accelerator, null)
            CommonDialog.create(requireContext(), view, CommonDialog.getDefaultThemeId())
                    .setViewClickListener(view.findViewById(R.id.valvozo_dialog_accelerator_invite)) {
                        startFragment("/valvozo/module/main/me/activity/invite")
                    }
                    .setViewClickListener(view.findViewById(R.id.valvozo_dialog_accelerator_video)) {
                        // The extra tells the video page which reward flow started it.
                        startFragmentWithContainer("/ui/valvozo/incentive/video") {
                            withString("type", "accelerate")
                        }
                    }
                    .showForDuration(-1)
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return FragmentAnimator()
    }
}

/**
 * Holds the fragment so the annotated onClick can pop it.
 */
private class WithdrawBackClickListener(
   private val fragment: WithdrawSuccessFragment
) : View.OnClickListener {
    /**
     * The debounce aspect is configured with 1000 ms so a quick double tap does not pop twice.
     */
    @Debounce(1000L)
    override fun onClick(v: View) {
        fragment.pop()
    }

}
