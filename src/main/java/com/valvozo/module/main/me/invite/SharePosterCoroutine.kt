/*
 * Builds or reuses a poster bitmap held on the fragment, then opens a bottom share dialog whose
 * buttons post that bitmap to event hub channels or save it as a JPEG. The fragment's posterBitmap
 * and lastIndex act as a one-entry cache keyed by listViewModel.selectedIndex. A selection change
 * recycles the old bitmap, and lastIndex is set again only once a usable poster reaches the
 * dialog. Rendering needs the fragment's source list loaded and its qrCodeBmp ready. The dialog
 * callbacks read posterBitmap when they fire, not when the dialog is built.
 */
package com.valvozo.module.main.me.invite

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.InviteDto
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.saveBitmapToFile
import com.valvozo.util.screenshotDir
import com.valvozo.util.loadImageWithTimeout
import com.valvozo.util.showLoading
import com.zx.common.utils.ViewSnapshot
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.ExtensionsUtils

// Renders the invite share poster off-screen and opens the share dialog for it.
internal class SharePosterCoroutine(private val fragment: ShareClickListener) {

    suspend fun run() {
        val frag = fragment.fragment
        // The cached poster was built for another invite item.
        if (frag.lastIndex != frag.listViewModel.selectedIndex) {
            // Recycling leaves posterBitmap non-null but recycled, and the isRecycled check below
            // treats that as needing a fresh render.
            ExtensionsUtils.recycleBmp(frag.posterBitmap)
            // With -1, no selection can match, so nothing counts as cached until a dialog opens
            // again.
            frag.lastIndex = -1
        }

        // With no invite items loaded there is nothing to draw, so the user is told to wait and
        // the run ends.
        if (ExtensionsUtils.isNull(frag.source) || frag.source.size() == 0) {
            frag.showToast("专属海报加载中，请稍候...")
            return
        }

        if (frag.posterBitmap == null || frag.posterBitmap!!.isRecycled) {
            // RGB_565 stores two bytes per pixel and drops alpha, which halves the memory of
            // ARGB_8888 for this opaque poster.
            frag.posterBitmap = ViewSnapshot.captureLayout(
                R.layout.valvozo_layout_item_invite_share_poster,
                1000L,
                Bitmap.Config.RGB_565
            ) { view ->
                val item = frag.source.getItem(frag.listViewModel.selectedIndex)
                // The selected item's data must be an InviteDto, or this cast throws.
                val inviteDto = item.data as InviteDto

                val ivPosterBg = view.findViewById<ImageView>(R.id.valvozo_invite_share_poster_bg)
                Glide.with(ivPosterBg.context)
                    .load(inviteDto.img)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(5f))))
                    .loadImageWithTimeout(ivPosterBg)

                val ivQRCode = view.findViewById<ImageView>(R.id.valvozo_invite_share_poster_qr_code)
                Glide.with(ivQRCode.context)
                    .load(frag.qrCodeBmp)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(ExtensionsUtils.dp2pxDefaultContext(2f))))
                    .loadImageWithTimeout(ivQRCode)

                val tvInviteCode = view.findViewById<TextView>(R.id.valvozo_invite_share_poster_code)
                // The safe call skips the text if the layout has no code view.
                tvInviteCode?.text = "邀请码：${inviteDto.shareText}"
                true
            }
        }

        // A null or recycled bitmap here means the capture did not yield a usable poster.
        if (frag.posterBitmap != null) {
            if (!frag.posterBitmap!!.isRecycled) {
                // Recording the index only now lets a later run with the same selection skip the
                // render.
                frag.lastIndex = frag.listViewModel.selectedIndex
                val containerView = LayoutInflater.from(frag.requireContext())
                    .inflate(R.layout.valvozo_dialog_share, null)
                val tvShareTitle = containerView.findViewById<TextView>(R.id.valvozo_dialog_share_title)
                tvShareTitle.text = "分享专属海报"
                ValvozoDialog.factory2.createDialog(frag.requireContext(), containerView, ValvozoDialog.factory2.getBottomStyle())
                    .setViewClickListener(containerView.findViewById(R.id.valvozo_dialog_share_wx)) {
                        // The WeChat and Moments buttons differ only in event key. Each re-checks
                        // posterBitmap because it may be cleared after the dialog opens.
                        frag.showLoading()
                        if (frag.posterBitmap != null) {
                            AppEventHub.get()
                                .with("valvozo_share_poster_img_to_wx", Bitmap::class.java)
                                .post(frag.posterBitmap!!)
                        }
                    }
                    .setViewClickListener(containerView.findViewById(R.id.valvozo_dialog_share_pyq)) {
                        frag.showLoading()
                        if (frag.posterBitmap != null) {
                            AppEventHub.get()
                                .with("valvozo_share_poster_img_to_pyq", Bitmap::class.java)
                                .post(frag.posterBitmap!!)
                        }
                    }
                    .setViewClickListener(containerView.findViewById(R.id.valvozo_dialog_share_save)) {
                        // Quality 100 at the highest setting. The file name includes lastIndex, so
                        // each invite item saves to its own file.
                        saveBitmapToFile(
                            frag.posterBitmap,
                            100,
                            screenshotDir + "/valvozo_inviate_poster${frag.lastIndex}.jpg"
                        )
                    }
                    .setViewClickListener(containerView.findViewById(R.id.valvozo_dialog_share_cancel)) {}
                    .showForDuration(-1L)
            } else {
                // The render produced a bitmap that was already recycled.
                frag.showToast("内存不足，无法生成邀请海报！")
            }
        } else {
            // The capture returned no bitmap.
            frag.showToast("内存不足，无法生成邀请海报！")
        }
    }
}
