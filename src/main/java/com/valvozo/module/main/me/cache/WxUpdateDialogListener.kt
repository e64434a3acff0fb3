/*
 * Queues a transparent-theme dialog for entering a WeChat ID through the dialog manager bound to
 * the fragment's lifecycle. Tapping the title opens an image screen with a fixed URL. Tapping
 * confirm trims the entered text and validates it. On failure it shows the validation message as a
 * toast; on success it dismisses the dialog and sends the ID to the cache view model.
 */
package com.valvozo.module.main.me.cache

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valvozo.R
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.checkWechatId
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.enqueueDialog

internal class WxUpdateDialogListener(private val fragment: PersonInfoFragment) : View.OnClickListener {
    @Debounce(1000L)
    override fun onClick(v: View?) {
        val view = LayoutInflater.from(fragment.requireContext())
            .inflate(R.layout.valvozo_dialog_wx_update, null)
        val dialog = ValvozoDialog.createDialog(fragment.requireContext(), view, ValvozoDialog.getTransparentThemeId())
            .setViewClickListener(view.findViewById<ImageView>(R.id.valvozo_dialog_wx_update_cancel))
        DialogManager.forLifecycleOwner(fragment).enqueueDialog(dialog)
        view.findViewById<TextView>(R.id.valvozo_dialog_update_title)
            .setOnClickListener {
                fragment.startFragment("/valvozo/module/main/me/fragment/image") {
                    withString("url", "http://static.example/street_wechat_0427.png")
                }
            }

        view.findViewById<TextView>(R.id.valvozo_dialog_wx_update_confirm)
            .setOnClickListener {
                val etMobile = view.findViewById<EditText>(R.id.valvozo_dialog_wx_update_editor)
                val mobile = etMobile.text?.toString()?.trim()
                val result = mobile.checkWechatId()
                // Only the exact string "success" counts as valid. Any other result is shown as
                // the toast message, and the dialog stays open so the input can be corrected.
                if (result != "success") {
                    fragment.showToast(result)
                    return@setOnClickListener
                }
                dialog.dismiss()
                fragment.cacheViewModel.updateWechat(mobile!!)
            }
    }
}
