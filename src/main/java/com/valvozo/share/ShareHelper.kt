/*
 * Builds and shares goods posters and images. Listed platforms must be authorized first: PDD
 * through queryAuthorized/promptAuthorize, the rest through TaobaoAuthHelper. The code then
 * resolves goods details and renders a 1080×1920 poster off-screen, either previewing it in an
 * image browser or saving it as files together with the extra images. The share entry points first
 * run the caller's block against a ShareCallbackFacade to collect handlers, call dismissHandler
 * before anything else, and later report the outcome through the enabled, target and confirm
 * handlers. Image preparation is all-or-nothing, and each flow hides its loading indicator on
 * every return path after showLoading.
 */
package com.valvozo.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.bridge.pdd.promptAuthorize
import com.valvozo.bridge.pdd.queryAuthorized
import com.valvozo.bridge.taobao.TaobaoAuthHelper
import com.valvozo.common.ApiInterface
import com.valvozo.model.GoodsDetail
import com.valvozo.module.common.Platform2
import com.valvozo.module.common.PlatformUtils
import com.valvozo.util.picturePath
import com.valvozo.util.renderQRCode
import com.valvozo.util.saveJpeg
import com.valvozo.util.handle
import com.valvozo.util.hideLoading
import com.valvozo.util.isImageFileReady
import com.valvozo.util.loadDrawableWithTimeout
import com.valvozo.util.onGoodsInfoMissing
import com.valvozo.util.retryWithDelay
import com.valvozo.util.showLoading
import com.valvozo.util.subtractFormatted
import com.valvozo.view.span.TagSpan
import com.zx.common.browser.ImageBrowser
import com.zx.common.browser.indicator.IndicatorConfig
import com.zx.common.dialog.DialogManager
import com.zx.common.dialog.DialogPriority
import com.zx.common.dialog.enqueueDialog
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.helper.Log2
import com.zx.common.utils.CoroutineUtils
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.captureBitmap
import com.zx.common.utils.getString
import com.zx.common.utils.lifecycleScope
import com.zx.common.utils.runOnBackground
import com.zx.common.utils.runOnMain
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

/**
 * RGB_565 uses 2 bytes per pixel and has no alpha channel, so one 1080×1920 poster takes 1080 ×
 * 1920 × 2 = 4,147,200 bytes, half of what ARGB_8888 would need.
 */
val bitmapConfig = Bitmap.Config.RGB_565

/**
 * Opens the browser at the first entry and passes each entry straight to Glide's load; here the
 * list holds the rendered poster Bitmap, and the numeric indicator shows its position.
 */
private fun showImageGallery(context: Context, images: ArrayList<Any>) {
    ImageBrowser.builder(context)
            .setCurrentIndex(0)
            .setImageDataList(images)
            .setImageEngine { _, url, imageView ->
                Glide.with(context).load(url).into(imageView)
            }
            .setIndicatorStyle(IndicatorConfig.Style.INDICATOR_NUMBER)
            .show(null)
}

/**
 * 显示分享商品图片完整信息，包括图片及介绍
 */
fun shareGoodsImage(view: View, goodsId: String?, imageUrl: String?, platform: Platform2?) {
    // Returns with no feedback when the user is not logged in, or when the id or the URL is null
    // or empty.
    if (!ApiInterface.hasLogin()) {
        return
    }
    if (goodsId.isNullOrEmpty() || imageUrl.isNullOrEmpty()) {
        return
    }
    // The elvis return drops the request when the view has no lifecycle scope, so no loading
    // indicator appears in that case.
    CoroutineUtils.launchOnMainThread(view.lifecycleScope ?: return) {
        view.showLoading()
        try {
            // A listed platform that fails its authorization check only gets the authorize prompt
            // and no poster; unlisted platforms skip the check and go straight to shareImage.
            if (PlatformUtils.isListedPlatform(platform)) {
                if (platform == Platform2.PDD) {
                    if (queryAuthorized()) {
                        shareImage(view, goodsId, imageUrl, platform)
                    } else {
                        promptAuthorize()
                    }
                } else {
                    if (TaobaoAuthHelper.checkAuthorizeAsync()) {
                        shareImage(view, goodsId, imageUrl, platform)
                    } else {
                        TaobaoAuthHelper.ensureAuthorized()
                    }
                }
            } else {
                shareImage(view, goodsId, imageUrl, platform)
            }
        } catch (exception: Throwable) {
            // Any failure, whether from resolving goods or from rendering, ends in the same toast;
            // hideLoading sits after the try so it runs on both paths.
            exception.handle()
            ToastHelper.showToast("生成图片失败，请稍后重试！")
        }
        view.hideLoading()
    }
}

/**
 * 显示分享商品图片完整信息，包括图片及介绍
 */
fun shareGoodsPoster(view: View, goods: GoodsDetail?, imageUrl: String?) {
    // A null goods or an empty image URL ends the call without feedback.
    goods ?: return
    if (imageUrl.isNullOrEmpty()) {
        return
    }
    val platform = PlatformUtils.findPlatform(goods.platform)
    // Listed platforms take the id route, which re-resolves goods and enforces login and
    // authorization; unlisted platforms render straight from the passed goods with no login check.
    if (PlatformUtils.isListedPlatform(platform)) {
        shareGoodsImage(view, goods.goodsId, imageUrl, platform)
    } else {
        CoroutineUtils.launchOnMainThread(view.lifecycleScope ?: return) {
            view.showLoading()
            try {
                view.showPoster(goods, imageUrl, platform)
            } catch (exception: Throwable) {
                exception.handle()
                ToastHelper.showToast("生成图片失败，请稍后重试！")
            }
            view.hideLoading()
        }
    }
}

/**
 * Adapts a GoodsDetail to shareGoods; a null goods yields a null id, which shareGoods rejects with
 * a toast and a false result.
 */
suspend fun shareGoodsInfo(
        view: View,
        goods: GoodsDetail?,
        images: List<String>?,
        imageUrl: String?,
        block: suspend ShareCallbackFacade.() -> Unit
) = shareGoods(
        view,
        goods?.goodsId,
        PlatformUtils.findPlatform(goods?.platform),
        images,
        imageUrl,
        block
)

/**
 * Hands the saved file paths to LoginManager.publishImages; an empty list makes no call.
 */
private fun saveToAlbum(files: List<File>) {
    if (files.isNotEmpty()) {
        LoginManager.publishImages(files.mapNotNull { it.path })
    }
}

/**
 * Adapts a GoodsDetail to shareToChannel the same way shareGoodsInfo does, so a null goods also
 * ends in false.
 */
suspend fun shareGoodsToChannel(
        channel: ShareTarget,
        view: View,
        goods: GoodsDetail?,
        images: List<String>?,
        imageUrl: String?,
        block: suspend ShareCallbackFacade.() -> Unit
) = shareToChannel(
        channel,
        view,
        goods?.goodsId,
        PlatformUtils.findPlatform(goods?.platform),
        images,
        imageUrl,
        block
)

private suspend fun shareImage(
        view: View,
        goodsId: String,
        imageUrl: String,
        platform: Platform2?
) {
    // A null platform is resolved as Platform2.TB; if the goods cannot be resolved the call ends
    // quietly and the caller still hides the loading indicator.
    val goods = TaobaoAuthHelper.resolveGoodsInfo(goodsId, platform ?: Platform2.TB) ?: return
    view.showPoster(goods, imageUrl, platform)
}

/**
 * Renders the poster and previews it; a null bitmap shows nothing.
 */
private suspend fun View.showPoster(
        goods: GoodsDetail,
        imageUrl: String?,
        platform: Platform2?
) {
    val image = createGoodsPoster(goods, imageUrl, platform)
    if (image != null) {
        showImageGallery(context, arrayListOf<Any>(image))
    }
}

/**
 * Lays out the share-goods layout off-screen and captures it into a Bitmap, returning null when
 * the image URL is null or empty.
 */
private suspend fun createGoodsPoster(
        goods: GoodsDetail,
        image: String?,
        platform: Platform2?
): Bitmap? {
    if (image.isNullOrEmpty()) {
        return null
    }
    val option = RequestOptions.centerCropTransform()
    // The capture size is fixed at 1080×1920 pixels in bitmapConfig, whatever the device screen
    // is.
    return captureBitmap(R.layout.valvozo_layout_share_goods_extra_out) {
        setHeight(1920)
        setWidth(1080)
        setConfig(bitmapConfig)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        val tvOriginalPrice = view.findViewById<TextView>(R.id.tvOriginalPrice)
        val tvCoupon = view.findViewById<TextView>(R.id.tvCoupon)
        val imageCode = view.findViewById<ImageView>(R.id.imageCode)
        val tvHelp = view.findViewById<TextView>(R.id.tvHelp)
        val imageLogo = view.findViewById<ImageView>(R.id.imageLogo)
        // Listed platforms other than PDD show the ordering steps in place of the logo; PDD and
        // unlisted platforms show the logo and hide the help text.
        if (PlatformUtils.isListedPlatform(platform) && platform != Platform2.PDD) {
            tvHelp.visibility = View.VISIBLE
            val stringBuilder = SpannableStringBuilder()
            val styleSpan = StyleSpan(Typeface.BOLD)
            // The builder is still empty, so both spans start at 0 and, after the append, cover
            // only the six-character heading line; INCLUSIVE_EXCLUSIVE keeps the numbered steps
            // appended later outside the bold and 1.2× styling.
            val boldStart = stringBuilder.length
            val sizeSpan = RelativeSizeSpan(1.2f)
            val sizeStart = stringBuilder.length
            stringBuilder.append("如何下单？\n")
            stringBuilder.setSpan(sizeSpan, sizeStart, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            stringBuilder.setSpan(styleSpan, boldStart, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            stringBuilder.append("1、长按识别二维码\n2、点击“去购买”按钮\n3、点击复制口令\n4、打开淘宝APP，领券下单")

            tvHelp.text = SpannedString(stringBuilder)
            imageLogo.visibility = View.GONE
        } else {
            tvHelp.visibility = View.GONE
            imageLogo.visibility = View.VISIBLE
        }
        setAfterAction {
            // The three leading spaces make room for the tag: the TagSpan covers only index 0 and
            // takes its icon from the platform found for goods.tbType, not goods.platform.
            val title = SpannableStringBuilder("   " + goods.title)
            title.setSpan(TagSpan(ActivityStackManager.getApplicationContext(), PlatformUtils.findPlatform(goods.tbType).iconRes), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle.text = title
            val price = SpannableStringBuilder()
            // The shown price is goods.price minus couponAmount; the 14sp AbsoluteSizeSpan covers
            // only index 0, the ¥ sign, so the digits keep the view's own size.
            price.append("¥" + goods.price.subtractFormatted(goods.couponAmount))
            price.setSpan(AbsoluteSizeSpan(ExtensionsUtils.sp2px(14f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvPrice.text = SpannedString(price)

            // OR-ing the flag adds strikethrough while keeping the paint's other flags; this line
            // shows goods.price before the coupon is taken off.
            tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.text = "${getString(R.string.originalPrice)} ¥${goods.price}${getString(R.string.yuan)}"

            // The coupon amount goes through formatTo with 2 and is then followed by the yuan and
            // coupon strings.
            tvCoupon.text = "${ExtensionsUtils.formatTo(goods.couponAmount, 2)}${getString(R.string.yuan)}${getString(R.string.coupon)}"
        }
        setCaptureAction {
            // The QR slot is filled only when a share URL exists and renderQRCode returns a
            // bitmap; otherwise imageCode keeps what the layout gives it.
            if (!goods.shareQRCodeUrl.isNullOrEmpty()) {
                Log2.d("shareQRCodeUrl=${goods.shareQRCodeUrl}")
                val shareQRCodeUrl = goods.shareQRCodeUrl
                // The QR size comes from imageCode's measured pixel size converted to dp, so the
                // code fits the slot the layout gave it.
                val fitWidth = com.scwang.smart.refresh.layout.util.SmartUtil.px2dp(imageCode.measuredWidth)
                val fitHeight = com.scwang.smart.refresh.layout.util.SmartUtil.px2dp(imageCode.measuredHeight)
                val qrCodeWithLogo = renderQRCode(shareQRCodeUrl, fitWidth, fitHeight, 0)
                if (qrCodeWithLogo != null) {
                    imageCode.setImageBitmap(qrCodeWithLogo)
                }
            }

            // The main goods image is loaded off the main thread with a center-crop transform and
            // a timeout into R.id.image.
            runOnBackground {
                val requestBuilder: RequestBuilder<Drawable> = Glide.with(view).asDrawable().load(image).apply(option)
                val imageView = view.findViewById<ImageView>(R.id.image)
                requestBuilder.loadDrawableWithTimeout(imageView)
            }
        }
    }
}

/**
 * Runs the caller's block to completion against a facade over a new ShareCallbackInternal and
 * returns the internal callback, so every handler registered there is in place before the share
 * steps call it.
 */
private suspend fun createShareTask(block: suspend ShareCallbackFacade.() -> Unit): ShareCallbackInternal {
    val callback = ShareCallbackInternal()
    ShareCallbackFacade(callback).block()
    return callback
}

suspend fun shareGoods(
        view: View,
        goodsId: String?,
        platform: Platform2?,
        images: List<String>?,
        imageUrl: String?,
        block: suspend ShareCallbackFacade.() -> Unit
): Boolean {
    val callback = createShareTask(block)
    // dismissHandler runs before validation, so it fires even when the call then fails at the id
    // and platform check.
    callback.dismissHandler()
    if (goodsId.isNullOrEmpty() || platform == null) {
        ToastHelper.showToast("请检查网络状况后重新进入本页重试！")
        return false
    }
    var enabled = false
    view.showLoading()
    try {
        // An authorization failure returns false after hiding the loading indicator, without
        // calling enabledHandler or confirmHandler.
        if (PlatformUtils.isListedPlatform(platform)) {
            if (platform == Platform2.PDD) {
                if (!queryAuthorized()) {
                    promptAuthorize()
                    view.hideLoading()
                    return false
                }
            } else {
                if (!TaobaoAuthHelper.checkAuthorizeAsync()) {
                    TaobaoAuthHelper.ensureAuthorized()
                    view.hideLoading()
                    return false
                }
            }
        }
        // The share text goes to the clipboard before the goods are resolved, so it stays copied
        // even if resolving or image preparation fails later.
        val shareText = callback.textHandler()
        if (!shareText.isNullOrEmpty()) {
            ExtensionsUtils.setClipBoard(shareText.toString(), false)
            ToastHelper.showToast("分享文案已复制到剪贴板")
        }
        val shareInfo = TaobaoAuthHelper.resolveGoodsInfo(goodsId, platform)
        if (shareInfo == null) {
            onGoodsInfoMissing()
            view.hideLoading()
            return false
        }
        // True only when at least one file came back and every file passed isImageFileReady; for
        // example, a poster plus two images, all ready, gives three files and true. Both handlers
        // then receive the same value.
        enabled = prepareShareImages(view, shareInfo, images, imageUrl, platform).isNotEmpty()
        callback.enabledHandler(enabled)
        callback.confirmHandler(enabled)
    } catch (exception: Throwable) {
        // An exception raised before the handler calls skips them, and enabled stays false unless
        // the assignment above had already completed.
        exception.handle()
        ToastHelper.showToast("保存图片失败，请稍后重试！")
    }
    view.hideLoading()
    return enabled
}

private suspend fun prepareShareImages(
        view: View,
        goods: GoodsDetail?,
        images: List<String>?,
        imageUrl: String?,
        platform: Platform2?
): List<File> {
    // Returns an empty list for null goods. Readiness is all-or-nothing: with three files where
    // one fails isImageFileReady the result is empty, and an empty download list also gives an
    // empty list.
    goods ?: return emptyList()
    val files = downloadShareImages(view, goods, images, imageUrl, platform)
    return if (files.map { isImageFileReady(it) }.all { it }) files else emptyList()
}

private suspend fun downloadShareImages(
        view: View,
        goods: GoodsDetail,
        images: List<String>?,
        imageUrl: String?,
        platform: Platform2?
): List<File> {
    val list = arrayListOf<File>()
    // The poster comes first in the list. It is rendered under retryWithDelay and saved as JPEG
    // under a name derived from the MD5 of imageUrl; a null bitmap simply leaves it out.
    val bitmap = retryWithDelay { createGoodsPoster(goods, imageUrl, platform) }
    val posterFile = if (bitmap == null) null else bitmap.saveJpeg(hasScan = false) { Md5Utils.encode(imageUrl) }
    if (posterFile != null) {
        list.add(posterFile)
    }
    // Extra images are downloaded one after another in order; failed downloads map to null and are
    // dropped, so the list can be shorter than the input.
    list.addAll(images?.mapNotNull { downloadImageFile(view, it) } ?: emptyList())
    Log2.d(list.toString())
    return list
}

/**
 * Downloads one image and returns a copy of it in picturePath, or null on any exception instead of
 * propagating it.
 */
private suspend fun downloadImageFile(view: View, imageUrl: String?): File? {
    return retryWithDelay {
        runOnBackground {
            try {
                val future = Glide
                    .with(view)
                    .asFile()
                    .load(imageUrl).submit()
                // Glide's submit().get() blocks the thread, which is why the download runs inside
                // runOnBackground.
                val file = future.get()
                // The cached file is copied as MD5(url).jpeg with overwrite set, so sharing the
                // same URL again replaces the earlier copy instead of adding another file.
                file.copyTo(File(picturePath, Md5Utils.encode(imageUrl) + ".jpeg"), true)
            } catch (exception: Throwable) {
                null
            }
        }
    }
}

/**
 * The FRIEND channel saves the files to the album and copies the share text only when at least one
 * file was saved; every other channel goes through the confirmation dialog.
 */
suspend fun shareToChannel(
        channel: ShareTarget,
        view: View,
        goodsId: String?,
        platform: Platform2?,
        images: List<String>?,
        imageUrl: String?,
        block: suspend ShareCallbackFacade.() -> Unit
): Boolean {
    val callback = createShareTask(block)
    // As in shareGoods, dismissHandler runs before the id and platform check.
    callback.dismissHandler()
    if (goodsId.isNullOrEmpty() || platform == null) {
        ToastHelper.showToast("请检查网络状况后重新进入本页重试！")
        return false
    }
    var enabled = false
    view.showLoading()
    try {
        if (channel == ShareTarget.FRIEND) {
            val files = saveImagesWithRetry(view, goodsId, platform, images, imageUrl)
            saveToAlbum(files)
            enabled = files.isNotEmpty()
            if (enabled) {
                val shareText = callback.textHandler()
                if (!shareText.isNullOrEmpty()) {
                    ExtensionsUtils.setClipBoard(shareText.toString(), false)
                    ToastHelper.showToast("分享文案已复制到剪贴板")
                }
            }
        } else {
            enabled = view.showShareDialog(goodsId, platform, images, imageUrl, callback)
        }
    } catch (exception: Throwable) {
        exception.handle()
        ToastHelper.showToast("分享图片失败，因为没有授予存储权限保存图片，请开启后再试！")
    }
    // Authorization failures here come back from the helpers as false rather than as early
    // returns. So on every path past the id check, an exception included, targetToggleHandler and
    // confirmHandler run with the final result.
    callback.targetToggleHandler(channel, enabled)
    callback.confirmHandler(enabled)
    view.hideLoading()
    return enabled
}

/**
 * Uses the same authorization gate as shareGoods: a failed check shows the prompt and returns an
 * empty list, which the caller treats as not enabled; a null platform resolves goods as
 * Platform2.TB.
 */
private suspend fun saveImagesWithRetry(
        view: View,
        goodsId: String,
        platform: Platform2?,
        images: List<String>?,
        imageUrl: String?
): List<File> {
    if (PlatformUtils.isListedPlatform(platform)) {
        if (platform == Platform2.PDD) {
            if (!queryAuthorized()) {
                promptAuthorize()
                return emptyList()
            }
        } else {
            if (!TaobaoAuthHelper.checkAuthorizeAsync()) {
                TaobaoAuthHelper.ensureAuthorized()
                return emptyList()
            }
        }
    }
    val shareInfo = TaobaoAuthHelper.resolveGoodsInfo(goodsId, platform ?: Platform2.TB) ?: return emptyList()
    return prepareShareImages(view, shareInfo, images, imageUrl, platform)
}

/**
 * Returns false after prompting when authorization fails; otherwise it shows the confirmation
 * dialog and suspends until one of its buttons settles the result.
 */
private suspend fun View.showShareDialog(
        goodsId: String,
        platform: Platform2?,
        images: List<String>?,
        imageUrl: String?,
        callback: ShareCallbackInternal
): Boolean {
    if (PlatformUtils.isListedPlatform(platform)) {
        if (platform == Platform2.PDD) {
            if (!queryAuthorized()) {
                promptAuthorize()
                return false
            }
        } else {
            if (!TaobaoAuthHelper.checkAuthorizeAsync()) {
                TaobaoAuthHelper.ensureAuthorized()
                return false
            }
        }
    }
    return runOnMain {
        // This local view is the inflated dialog layout and shadows the receiver, so the lookups
        // and image preparation below use the dialog layout, while this@showShareDialog still
        // names the original view.
        val view: View = LayoutInflater.from(context).inflate(R.layout.valvozo_layout_dialog_share_to_pyq, null, false)
        // The dialog cannot be cancelled, so only its two buttons can end the wait in
        // awaitShareResult; it is queued through DialogManager at medium priority rather than
        // shown directly.
        val dialog = AlertDialog.Builder(view.context, R.style.CommonTransparentDialog)
                .setCancelable(false)
                .setView(view)
                .create()
        DialogManager.forView(this@showShareDialog).enqueueDialog(dialog, priority = DialogPriority.MEDIUM)
        // Copies the text without a toast, unlike the other flows; the first radio button stands
        // for this step.
        val text = callback.textHandler()
        if (!text.isNullOrEmpty()) {
            ExtensionsUtils.setClipBoard(text.toString(), false)
        }
        val rbTextCopied = view.findViewById<RadioButton>(R.id.rbTextCopied)
        val rbSavedImages = view.findViewById<RadioButton>(R.id.rbSavedImages)
        val btnNegative = view.findViewById<View>(R.id.btnNegative)
        val btnPositive = view.findViewById<View>(R.id.btnPositive)
        // Both radio buttons are status indicators the user cannot toggle, and confirm stays
        // disabled until onImagesSaved runs.
        rbTextCopied.isClickable = false
        rbSavedImages.isClickable = false
        rbTextCopied.isChecked = true
        btnPositive.isEnabled = false
        val onImagesSaved: suspend () -> Unit = {
            runOnMain {
                rbSavedImages.isChecked = true
                btnPositive.isEnabled = true
            }
        }
        val files = ArrayList<File>()
        // Image preparation runs in a child coroutine so the dialog can wait on its buttons
        // meanwhile. An empty result clicks the negative button, which dismisses the dialog and
        // resumes the wait with false, and onImagesSaved is still called afterward in both cases.
        launch {
            val shareInfo = TaobaoAuthHelper.resolveGoodsInfo(goodsId, platform ?: Platform2.TB)
            files.addAll(prepareShareImages(view, shareInfo, images, imageUrl, platform))
            if (files.isEmpty()) {
                // 下载图片失败，则自动取消分享
                runOnMain {
                    btnNegative.performClick()
                }
                ToastHelper.showToast("下载图片失败，请稍后重试！")
            }
            onImagesSaved()
        }.start()

        awaitShareResult(dialog, btnNegative, btnPositive, view, files, text?.toString() ?: "")
    }
}

/**
 * Suspends until a dialog button is clicked. Negative resumes with shared, which is false unless
 * positive set it first; positive sets shared to true and resumes with true. Both buttons dismiss
 * the dialog.
 */
private suspend fun awaitShareResult(
        dialog: AlertDialog,
        btnNegative: View,
        btnPositive: View,
        view: View,
        files: List<File>,
        text: String
): Boolean {
    var shared = false
    return runOnBackground {
        // 等待用户确认或取消分享
        suspendCancellableCoroutine<Boolean> { continuation ->
            btnNegative.setOnClickListener {
                dialog.dismiss()
                // Guards against resuming a continuation that has already resumed or been
                // cancelled, since this button can also be clicked from code.
                if (continuation.isActive) {
                    continuation.resume(shared)
                }
            }
            btnPositive.setOnClickListener {
                shared = true
                dialog.dismiss()
                continuation.resume(shared)
            }
        }
    }
}
