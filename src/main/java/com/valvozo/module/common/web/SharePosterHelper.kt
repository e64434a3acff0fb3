/*
 * Builds a share poster by inflating a layout chosen from the page type, filling in the
 * background, QR code, invite code and description, and capturing the result as a bitmap. The
 * poster is then offered in a dialog with buttons that post it on the app event hub or save it to
 * a file. The QR bitmap and the poster are cached in fields, together with the qrContent, bgUrl
 * and type they were built from, and are reused while those still match; recycleBitmaps drops
 * them. loadSharePoster is the entry point: it throttles taps, rebuilds whatever is stale, then
 * calls showShareDialog, which hides the loading indicator. The fragment is held weakly, and each
 * public method returns silently once it is gone.
 */
package com.valvozo.module.common.web

import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.downloadFile
import com.valvozo.util.picturePath
import com.valvozo.util.renderQRCode
import com.valvozo.util.hideLoading
import com.valvozo.util.loadImageWithTimeout
import com.valvozo.util.saveBitmapToFile
import com.valvozo.util.screenshotDir
import com.valvozo.util.showLoading
import com.valvozo.util.showShareBottomDialog
import com.valvozo.LoginManager
import com.zx.common.base.FragmentBase
import com.zx.common.utils.ViewSnapshot
import com.zx.common.utils.captureBitmap
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.ExtensionsUtils.dp2pxDefaultContext
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.launchMain
import com.zx.common.utils.runOnBackground
import com.zx.common.utils.setDrawableBg
import com.zx.common.utils.showToast
import com.zx.common.utils.weakRef
import java.io.File
import java.lang.ref.WeakReference

/**
 * 海报生成与分享工具。
 */
class SharePosterHelper(fragment: FragmentBase) {
    /**
     * Weak so this helper does not keep the fragment alive; every method reads it with get() and
     * stops on null.
     */
    private val fragmentRef: WeakReference<FragmentBase> = fragment.weakRef()

    // 缓存上一次生成的二维码、背景图与海报，避免重复耗时
    private var lastClickTime = 0L
    private var qrContent: String? = null
    private var bgUrl: String? = null
    private var qrBitmap: Bitmap? = null
    private var posterBitmap: Bitmap? = null
    private var type: String? = null

    /**
     * Frees both cached bitmaps and clears type and bgUrl, so the next loadSharePoster rebuilds
     * the poster. qrContent is kept, but the QR is still rebuilt because qrBitmap is now null.
     */
    fun recycleBitmaps() {
        ExtensionsUtils.recycleBmp(qrBitmap)
        ExtensionsUtils.recycleBmp(posterBitmap)
        qrBitmap = null
        posterBitmap = null
        type = null
        bgUrl = null
    }

    fun loadSharePoster(
        qrContent: String?,
        bgUrl: String,
        inviteCode: String?,
        desc: String?,
        type: String?,
        dialogTitle: String? = null,
        qrPos: QrPosition? = null,
    ) {
        val fragment = fragmentRef.get() ?: return
        val posterParams = PosterParams(
            layout = null,
            qrCode = qrContent,
            bgUrl = bgUrl,
            inviteCode = inviteCode,
            desc = desc,
            type = type,
            dialogTitle = dialogTitle,
            qrPos = qrPos,
        )
        // Example: with lastClickTime at 10000, a call at 12500 gets the toast and returns without
        // touching lastClickTime, so a call at 13000 is accepted.
        if (System.currentTimeMillis() < lastClickTime + 3000) {
            showToast("点击过于频繁，请稍候点击")
            return
        }
        lastClickTime = System.currentTimeMillis()
        fragment.launchMain {
            val posterStale = this@SharePosterHelper.qrContent != qrContent || this@SharePosterHelper.type != type
            if (qrBitmap == null || qrBitmap!!.isRecycled || this@SharePosterHelper.qrContent != qrContent || this@SharePosterHelper.type != type) {
                qrBitmap?.recycle()
                qrBitmap = null
                // With null or empty content, qrBitmap stays null and bindQrAndTexts hides the QR
                // view.
                if (!qrContent.isNullOrEmpty()) {
                    qrBitmap = renderQRCode(qrContent, 60f, 60f, 0)
                    this@SharePosterHelper.qrContent = qrContent
                }
            }
            // The poster is rebuilt if it is missing, recycled, or was made from another
            // background, QR content or type.
            if (posterBitmap == null || posterBitmap!!.isRecycled || this@SharePosterHelper.bgUrl != bgUrl || posterStale) {
                fragment.showLoading()
                posterBitmap?.recycle()
                // The cache keys are cleared before rendering so a failed or unfinished render
                // never leaves them matching a stale poster; renderPosterBitmap sets them again on
                // success.
                this@SharePosterHelper.bgUrl = null
                this@SharePosterHelper.type = null
                // Any type not listed, including null, uses the common poster layout.
                posterParams.layout = when (type) {
                    WebCategory.GOODS.value -> R.layout.valvozo_layout_item_js_share_goods_poster
                    WebCategory.INVITE.value -> R.layout.valvozo_layout_item_js_share_invite_poster
                    WebCategory.POWER.value -> R.layout.valvozo_layout_item_js_share_power_poster
                    WebCategory.COMMON.value -> R.layout.valvozo_layout_item_js_share_common_poster
                    else -> R.layout.valvozo_layout_item_js_share_common_poster
                }
                // POWER posters need the background's pixel size before the QR can be placed, so
                // the background is decoded first. On failure the loading is hidden and the retry
                // toast is shown.
                if (type == WebCategory.POWER.value) {
                    // 强制等待背景图片加载完成后，再绘制二维码图片到指定位置
                    Glide.with(fragment.requireView()).asBitmap().load(bgUrl).listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            showShareDialog(type, dialogTitle)
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // The decoded background's width and height are stored in qrPos, which
                            // renderInviteCard reads through the shared params object to size the
                            // QR view.
                            if (qrContent != null) {
                                resource?.let {
                                    qrPos?.pixelX = it.width
                                    qrPos?.pixelY = it.height
                                }
                            }
                            // renderInviteCard suspends, so it is started in a new coroutine on
                            // the fragment rather than from inside the Glide callback.
                            fragment.launchMain {
                                renderInviteCard(posterParams)
                            }
                            return false
                        }
                    }).preload()
                } else {
                    renderPosterBitmap(posterParams)
                }
            } else {
                showShareDialog(type, dialogTitle)
            }
        }
    }

    private suspend fun renderPosterBitmap(params: PosterParams) {
        // RGB_565 stores two bytes per pixel and no alpha, half the size of ARGB_8888. The block
        // returns true and also records bgUrl and type, which become the cache key for the next
        // call.
        posterBitmap = ViewSnapshot.captureLayout(params.layout!!, 5000, Bitmap.Config.RGB_565) { view ->
            view.findViewById<TextView?>(R.id.valvozo_js_share_invite_code)?.let { codeView ->
                codeView.text = ApiInterface.currentUser()?.inviteCode
            }
            val bg = view.findViewById<ImageView>(R.id.valvozo_js_share_bg)
            // Corners of 5 dp are converted to pixels for the current display.
            val options = RequestOptions.bitmapTransform(RoundedCorners(dp2pxDefaultContext(5f)))
            Glide.with(bg.context).load(params.bgUrl).apply(options).let {
                it.loadImageWithTimeout(bg)
            }
            bindQrAndTexts(view, params.inviteCode, params.desc)
            bgUrl = params.bgUrl
            type = params.type
            true
        }
        showShareDialog(params.type, params.dialogTitle)
    }

    private suspend fun renderInviteCard(params: PosterParams) {
        // Same binding as renderPosterBitmap, but the QR view is first sized and placed from
        // qrPos. All four qrPos values must have been set for the non-null assertions to hold.
        posterBitmap = captureBitmap(params.layout!!) {
            view.findViewById<ImageView>(R.id.valvozo_js_share_qr).apply {
                val qrPos = params.qrPos!!
                setWidth(qrPos.pixelX)
                setHeight(qrPos.pixelY)
                val lp = layoutParams as ConstraintLayout.LayoutParams
                // matchConstraintPercentWidth sets the QR width as a fraction of its constraint
                // width, and the two biases place it; for example, a horizontal bias of 0.5
                // centres it.
                lp.matchConstraintPercentWidth = qrPos.sizeRatio!!
                lp.verticalBias = qrPos.yRatio!!
                lp.horizontalBias = qrPos.xRatio!!
                layoutParams = lp
            }
            view.findViewById<TextView?>(R.id.valvozo_js_share_invite_code)?.let { codeView ->
                codeView.text = ApiInterface.currentUser()?.inviteCode
            }
            val bg = view.findViewById<ImageView>(R.id.valvozo_js_share_bg)
            val options = RequestOptions.bitmapTransform(RoundedCorners(dp2pxDefaultContext(5f)))
            setCaptureAction {
                Glide.with(bg.context).load(params.bgUrl).apply(options).let {
                    it.loadImageWithTimeout(bg)
                }
            }
            bindQrAndTexts(view, params.inviteCode, params.desc)
        }
        showShareDialog(params.type, params.dialogTitle)
    }

    private fun bindQrAndTexts(view: View, inviteCode: String?, desc: String?) {
        view.findViewById<ImageView>(R.id.valvozo_js_share_qr).let {
            // The QR view is shown only when a live, unrecycled QR bitmap exists. A failure in
            // setImageBitmap is swallowed, and the view is still made visible.
            if (ExtensionsUtils.nonNull(qrBitmap)) {
                if (!qrBitmap!!.isRecycled) {
                    try {
                        it.setImageBitmap(qrBitmap)
                    } catch (_: Throwable) {
                    }
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            } else {
                it.visibility = View.GONE
            }
        }
        view.findViewById<TextView?>(R.id.valvozo_js_share_invite)?.let { inviteTextView ->
            inviteTextView.background.setDrawableBg(Color.parseColor("#FFFFFFFF"))
            // The invite and description views are optional in the layouts, hence the nullable
            // lookups; empty text hides them rather than showing a blank label.
            if (inviteCode.isNullOrEmpty()) {
                inviteTextView.visibility = View.GONE
            } else {
                inviteTextView.visibility = View.VISIBLE
                inviteTextView.text = "邀请码：$inviteCode"
            }
        }
        view.findViewById<TextView?>(R.id.valvozo_js_share_desc)?.let { descTextView ->
            if (desc.isNullOrEmpty()) {
                descTextView.visibility = View.GONE
            } else {
                descTextView.visibility = View.VISIBLE
                descTextView.text = desc
            }
        }
    }

    private fun showShareDialog(type: String?, dialogTitle: String?) {
        val fragment = fragmentRef.get() ?: return
        val context = fragment.requireContext()
        fragment.hideLoading()
        // A dialog appears only while the poster bitmap is alive; a null or recycled poster falls
        // through to the memory toast.
        if (posterBitmap != null && !posterBitmap!!.isRecycled) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.valvozo_dialog_share, null)
            // Without a dialogTitle, the default "分享图片" is used.
            contentView.findViewById<TextView>(R.id.valvozo_dialog_share_title).text = dialogTitle ?: "分享图片"
            ValvozoDialog.factory2
                .create(context, contentView, ValvozoDialog.factory2.defaultTheme())
                .setViewClickListener(contentView.findViewById<TextView>(R.id.valvozo_dialog_share_wx)) {
                    fragment.showLoading()
                    // Pushing the throttle timestamp forward blocks new poster loads for a while
                    // after a share. For example, if the last load was at T, one tap moves the
                    // stamp to T+4000, and loads are refused until T+7000.
                    lastClickTime += 4000
                    // The live bitmap is posted under a fixed key on the app event hub.
                    posterBitmap?.let { AppEventHub.get().with("valvozo_share_poster_img_to_wx", Bitmap::class.java).post(it) }
                }.setViewClickListener(contentView.findViewById<TextView>(R.id.valvozo_dialog_share_pyq)) {
                    fragment.showLoading()
                    lastClickTime += 4000
                    posterBitmap?.let { AppEventHub.get().with("valvozo_share_poster_img_to_pyq", Bitmap::class.java).post(it) }
                }.setViewClickListener(contentView.findViewById<TextView>(R.id.valvozo_dialog_share_save)) {
                    // The name depends only on type, so a later save of the same type overwrites
                    // the file. A null type gives "valvozo_js_null_poster.jpg".
                    val filePath = "$screenshotDir/valvozo_js_${type}_poster.jpg"
                    // Written at quality 100 into the screenshot folder.
                    saveBitmapToFile(posterBitmap, 100, filePath)
                }.setViewClickListener(contentView.findViewById<TextView>(R.id.valvozo_dialog_share_cancel)) {}.showForDuration(-1)
            return
        }
        showToast("内存暂时不足，无法生成邀请海报, 请重试！")
    }

    /**
     * Shares a web page (`sharedAllRound`, `powerShared`): its image and its title, description and
     * link as the text, through the app's WeChat share handler. The handler takes a local file, so
     * the page's picture is downloaded first on a background thread and copied to the pictures
     * folder, as the goods shares do. [channel] names the page's share channels; the handler has one.
     */
    fun shareWebPage(shareUrl: String?, imagePath: String?, title: String?, description: String?, channel: String? = null) {
        val fragment = fragmentRef.get() ?: return
        // Empty parts are dropped before joining. Example: title "A", a null description and url
        // "u" give "A\nu".
        val content = listOf(title, description, shareUrl).filterNot { it.isNullOrEmpty() }.joinToString("\n")
        fragment.launchMain {
            // The result is null when imagePath is null or empty or when downloadFile returns
            // null. The copy overwrites any existing file and is named from the MD5 of the URL, so
            // the same URL always reuses one file.
            val image = imagePath?.takeIf { it.isNotEmpty() }?.let { url ->
                downloadFile(url)?.let { file -> runOnBackground { file.copyTo(File(picturePath, Md5Utils.encode(url) + ".jpeg"), true) } }
            }
            // Without an image, an empty path list is passed, and only the text is published.
            LoginManager.publishImagesWithContent(listOfNotNull(image?.absolutePath), content) { shared ->
                showToast(if (shared) "分享成功" else "分享失败")
            }
        }
    }

    /**
     * Shows the bottom share dialog. Both the left and centre buttons report "分享失败" and close it,
     * the right button is hidden, and the neutral button only closes it.
     */
    fun showDescriptionDialog(title: String?, subtitle: String?, leftText: String?, rightText: String?, description: String? = null) {
        val fragment = fragmentRef.get() ?: return
        fragment.launchMain {
            fragment.showShareBottomDialog {
                // 更换一下标题
                if (null != description) {
                    // The description replaces the title text only when it is non-null.
                    notifyTitle { _, textView -> textView.text = description }
                }
                // 不展示右侧按钮
                notifyRight { _, textView -> textView.visibility = View.GONE }
                // 设置左侧按钮点击事件
                setLeftClickListener {
                    showToast("分享失败")
                    dismiss()
                }
                notifyTitle { _, _ -> }
                // 点击中间按钮事件
                setCenterClickListener { dialog, _ ->
                    showToast("分享失败")
                    dialog.dismiss()
                }
                // 点击后关闭弹窗
                setNeutralClickListener { dialog, _ -> dialog.dismiss() }
            }
        }
    }
}
