/*
 * Handles a click on the share-poster control of a PromoteFragment by rendering, caching and
 * offering to share a poster bitmap. It reads and writes fragment state (currentIndex,
 * posterBitmap, source, mQRCodeBmp and the view model's selectedIndex), so the fragment holds the
 * cached bitmap between clicks. The work runs in the fragment's lifecycleScope. It drops the cache
 * when the selection has changed and stops while source is empty. It renders the poster layout
 * only when no live bitmap exists, then opens a share dialog. The dialog's buttons post the bitmap
 * to one of two event-bus channels, save it as a JPEG, or cancel through PosterCancelCallback.
 */
package com.valvozo.module.main.life.promote

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.PromotePosterDto
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.ScreenshotSaver
import com.valvozo.util.loadImageWithTimeout
import com.valvozo.util.showLoading
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.ViewSnapshot
import com.zx.common.utils.dp2px
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.isNull
import com.zx.common.utils.nonNull
import com.zx.common.utils.recycleBmp
import kotlinx.coroutines.launch

/**
 * 分享海报点击监听器
 */
class PosterClickListener(private val fragment: PromoteFragment) : View.OnClickListener {
    
    @Debounce(5000L)
    override fun onClick(v: View) {
        fragment.lifecycleScope.launch {
            // currentIndex records which selection the cached bitmap was built for. When it
            // differs from the selection, the cache is released and the index is reset to -1, so
            // the null/recycled check below rebuilds the bitmap.
            if (fragment.currentIndex != fragment.viewModel.selectedIndex) {
                recycleBmp(fragment.posterBitmap)
                fragment.currentIndex = -1
            }
            // Nothing can be rendered until the poster list has items, so the user is asked to
            // wait instead.
            if (isNull(fragment.source) || fragment.source.size() == 0) {
                fragment.showToast("专属海报加载中，请稍候...")
                return@launch
            }
            // The cached bitmap is reused only while it exists and is not recycled; otherwise the
            // share layout is rendered into a new 1000 px wide RGB_565 bitmap.
            if (fragment.posterBitmap == null || fragment.posterBitmap!!.isRecycled) {
                fragment.posterBitmap = ViewSnapshot.captureLayout(
                    layoutRes = R.layout.valvozo_layout_item_normal_promote_share_poster,
                    widthPx = 1000,
                    config = Bitmap.Config.RGB_565
                ) {
                    // The selected item's data must be a PromotePosterDto; any other type makes
                    // the as cast throw ClassCastException.
                    val item = fragment.source.getItem(fragment.viewModel.selectedIndex)
                    val posterDto = item.data as PromotePosterDto
                    // 加载背景图
                    val ivBg = findViewById<ImageView>(R.id.valvozo_promote_poster_bg)
                    val roundedCorners = RoundedCorners(dp2px(5f))
                    val options = RequestOptions.bitmapTransform(roundedCorners)
                    Glide.with(ivBg.context)
                        .load(posterDto.img)
                        .apply(options)
                        .loadImageWithTimeout(ivBg)
                    // 加载二维码
                    val ivMiniProgram = findViewById<ImageView>(R.id.valvozo_promote_mini_program)
                    // A QR bitmap already held by the fragment takes precedence; otherwise
                    // posterDto.elmImg is loaded with the same 5 dp rounded corners as the
                    // background.
                    if (nonNull(fragment.mQRCodeBmp)) {
                        Glide.with(ivMiniProgram.context)
                            .load(fragment.mQRCodeBmp)
                            .loadImageWithTimeout(ivMiniProgram)
                    } else {
                        Glide.with(ivMiniProgram.context)
                            .load(posterDto.elmImg)
                            .apply(options)
                            .loadImageWithTimeout(ivMiniProgram)
                    }
                    true
                }
            }
            
            // This is checked again because the capture step may still leave no usable bitmap.
            if (fragment.posterBitmap != null && !fragment.posterBitmap!!.isRecycled) {
                // The selection is recorded only here, after a usable bitmap exists, so the next
                // click with the same selection skips rendering.
                fragment.currentIndex = fragment.viewModel.selectedIndex
                val view = LayoutInflater.from(fragment.context).inflate(R.layout.valvozo_dialog_share, null)
                (view.findViewById(R.id.valvozo_dialog_share_title) as TextView).text = "分享专属海报"
                ValvozoDialog.factory.createDialog(fragment.requireContext(), view, ValvozoDialog.STYLE_CENTER_OR_BOTTOM)
                    .setViewClickListener(view.findViewById(R.id.valvozo_dialog_share_wx)) {
                        // The loading indicator is shown before the bitmap is posted on the
                        // channel; nothing is posted if posterBitmap has become null.
                        fragment.showLoading()
                        fragment.posterBitmap?.also { it ->
                            AppEventHub.bus.channel("valvozo_share_poster_img_to_wx", Bitmap::class.java)
                                .post(it)
                        }
                    }.setViewClickListener(view.findViewById(R.id.valvozo_dialog_share_pyq)) {
                        fragment.showLoading()
                        fragment.posterBitmap?.also { it ->
                            AppEventHub.bus.channel("valvozo_share_poster_img_to_pyq", Bitmap::class.java)
                                .post(it)
                        }
                    }.setViewClickListener(view.findViewById(R.id.valvozo_dialog_share_save)) {
                        // For example, with platform "a" and currentIndex 2 the path is
                        // screenshotDir + "/valvozo_promote_poster_a_2.jpg", saved at quality 100.
                        val fileName = ScreenshotSaver.screenshotDir + "/valvozo_promote_poster_" + fragment.platform + "_" + fragment.currentIndex + ".jpg"
                        ScreenshotSaver.saveBitmapToFile(fragment.posterBitmap, 100, fileName)
                    }.setViewClickListener(view.findViewById(R.id.valvozo_dialog_share_cancel), PosterCancelCallback)
                    .showForDuration(-1)
            } else {
                // Reached when no live bitmap is available after the rendering attempt.
                fragment.showToast("内存不足，无法生成邀请海报！")
            }
        }
    }
}
