/*
 * Shows a bottom-style dialog for choosing a gender, starting from the cached user info and
 * sending the choice to the cache view model only when confirm is tapped. The local isMale flag is
 * shared by the two option listeners and the confirm callback, so tapping an option only updates
 * the highlight through the fragment until the choice is confirmed.
 */
package com.valvozo.module.main.me.cache

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.common.ValvozoDialog
import com.zx.common.aspect.annotations.Debounce

internal class SexDialogListener(private val fragment: PersonInfoFragment) : View.OnClickListener {
    @Debounce(1000L)
    override fun onClick(v: View?) {
        val view = LayoutInflater.from(fragment.requireContext())
            .inflate(R.layout.valvozo_dialog_sex_chooser, null)
        // Any other stored gender, including missing user info, opens the dialog with female
        // selected.
        var isMale = ApiInterface.userInfo?.gender == "男"
        fragment.updateSexSelection(view, isMale)
        view.findViewById<TextView>(R.id.valvozo_dialog_sex_male)
            .setOnClickListener {
                isMale = true
                fragment.updateSexSelection(view, isMale)
            }
        view.findViewById<TextView>(R.id.valvozo_dialog_sex_female)
            .setOnClickListener {
                isMale = false
                fragment.updateSexSelection(view, isMale)
            }

        ValvozoDialog.createDialog(
                fragment.requireContext(),
                view,
                ValvozoDialog.getBottomStyle()
            )
            .setViewClickListener(view.findViewById<TextView>(R.id.valvozo_dialog_sex_comfirm)) {
                // isMale is read when confirm is tapped, so the last option tapped wins. The
                // cancel callback is empty and sends no update.
                fragment.cacheViewModel.updateGender(if (isMale) "男" else "女")
            }.setViewClickListener(view.findViewById<TextView>(R.id.valvozo_dialog_sex_cancel)) {
            }.showForDuration(-1L)
    }
}
