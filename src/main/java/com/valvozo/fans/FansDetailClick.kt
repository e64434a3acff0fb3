/*
 * Click listener that fetches one fan's details and shows them in a team-member dialog. onClick
 * passes straight to invoke, which shows a top loading indicator, requests getFansDetails2 through
 * ApiClient, fills an inflated dialog layout on success and hides the loading in onComplete. The
 * dialog is created on the top activity from ActivityStackManager, not on the clicked view's
 * context.
 */
package com.valvozo.fans

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.model.FansDetails
import com.valvozo.model.FansDto
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.hideLoadingOnTop
import com.valvozo.util.showTopLoading
import com.welmetro.recycler.ItemModel
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils

internal class FansDetailClick(private val item: ItemModel<FansDto>) : View.OnClickListener{
    override fun onClick(v: View) : Unit{
        // Delegates to invoke so the Debounce annotation on invoke covers every click.
        invoke(v)
    }

    // Loads the fan's details and shows them in a dialog
    @Debounce(1000L)
    fun invoke(v: View) {
        // Shown before the request; hideLoadingOnTop in onComplete is its counterpart.
        showTopLoading()
        ApiClient.requestApi<FansDetails> {
            // fansId is asserted non-null, so a FansDto without one throws a NullPointerException
            // when this block runs.
            getFansDetails2(item.data.fansId!!)
        }.onSuccess {
            // The dialog is built only when the response reports success; otherwise only the
            // loading indicator has appeared.
            if (isSuccess){
                val activity = ActivityStackManager.getTopActivity()
                val layout = LayoutInflater.from(activity).inflate(R.layout.valvozo_dialog_team_member, null)
                Glide.with(layout)
                        .load(result!!.avatar)
                        .apply(
                                RequestOptions.bitmapTransform(
                                        CircleCrop()
                                )
                        ).into(
                                layout.findViewById<ImageView>(R.id.valvozo_dialog_team_member_avatar)
                        )
                val nick = layout.findViewById<TextView>(R.id.valvozo_dialog_team_member_nick)
                nick.text=result.nickName
                val invitecode = layout.findViewById<TextView>(R.id.valvozo_dialog_team_member_invitecode)
                invitecode.text="邀请码："+result.inviteCode

                val teamTotal = layout.findViewById<TextView>(R.id.valvozo_dialog_team_member_invite_total)
                teamTotal.text= result.teamAll.toString()
                val yesMoney = layout.findViewById<TextView>(R.id.valvozo_dialog_team_member_estimate_tw)
                yesMoney.text=ExtensionsUtils.formatTo(result.weekMoney, 3)
                val monthMoney = layout.findViewById<TextView>(R.id.valvozo_dialog_team_member_estimate_tm)
                monthMoney.text=ExtensionsUtils.formatTo(result.monthMoney, 3)
                val time = layout.findViewById<TextView>(R.id.valvozo_dialog_team_member_time)
                time.text="注册时间："+result.date
                // Tapping the dialog's top background copies the invite code, calling setClipBoard
                // without the false flag that CopyWechatClick passes.
                layout.findViewById<View>(R.id.valvozo_dialog_team_member_top_bg).setOnClickListener {
                    ExtensionsUtils.setClipBoard(result.inviteCode)
                }

                // activity is asserted non-null, so a null top activity throws here; the cancel
                // view is handed to setViewClickListener.
                val dialog = ValvozoDialog.factory2.createDialog(activity!!, layout, ValvozoDialog.factory2.getTransparentThemeId())
                        .setViewClickListener(layout.findViewById<View>(R.id.valvozo_dialog_team_member_cancel))
                        .showForDuration(-1)
                dialog.setCanceledOnTouchOutside(true)
            }
        }.onComplete {
            // Kept outside the isSuccess branch so an unsuccessful result, which builds no dialog,
            // does not leave the loading showing.
            hideLoadingOnTop()
        }.execute {
        }
    }
}
