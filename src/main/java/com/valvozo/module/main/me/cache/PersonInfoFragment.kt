package com.valvozo.module.main.me.cache

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.valvozo.R
import com.valvozo.module.common.ValvozoDialog
import com.zx.common.aspect.annotations.Debounce

class PersonInfoFragment : VBFragment<MeFragmentPersonInfoBinding>() {

    /**
     * Shows the privacy settings dialog; repeated clicks within a second are ignored.
     */
    class PrivacySettingsClickListener(val fragment: PersonInfoFragment) : View.OnClickListener {

        @Debounce(1000L)
        override fun onClick(view: View) {
            // requireContext() throws IllegalStateException when the fragment is not attached, so
            // this click must only arrive while the fragment is added.
            fragment.let {contextView ->
                val dialogView = LayoutInflater.from(contextView.requireContext())
                    .inflate(
                        R.layout.valvozo_dialog_privacy_settings,
                        null
                    )
                val factory = ValvozoDialog.factory2
                factory.createDialog(
                    contextView.requireContext(),
                    dialogView,
                    factory.getTransparentStyle()
                )
                    .setViewClickListener(dialogView.findViewById<Button>(R.id.valvozo_dialog_privacy_open)) {

                    }
                    .setViewClickListener(dialogView.findViewById<Button>(R.id.valvozo_dialog_privacy_close)) {

                    }
                    .showForDuration(-1L)
            }
        }
    }

}
