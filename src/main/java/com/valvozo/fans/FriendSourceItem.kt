/*
 * Binds one list row of promotional material: a header icon, an HTML description rendered as rich
 * text, a timestamp and a grid of up to nine images. A share button downloads the images and
 * offers save, share and share-with-text actions. bindItem fills the row; the share click starts
 * the downloads in a background coroutine and passes the pending result to showShareDialog, which
 * waits for it before wiring up and showing the bottom sheet. Each action dismisses the sheet,
 * copies the description to the clipboard, waits up to four seconds for the media scanner to index
 * the files, then hides the loading indicator and acts. computeViewType picks one of three layouts
 * by image count, and onItemRecycled clears the Glide loads that bindItem started.
 */
package com.valvozo.fans

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.request.RequestOptions
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvozo.LoginManager
import com.valvozo.R
import com.valvozo.common.ApiInterface
import com.valvozo.model.PropagandaMaterialData
import com.valvozo.util.downloadFile
import com.valvozo.util.glideManager
import com.valvozo.util.hideLoadingOnTop
import com.valvozo.util.showTopLoading
import com.zx.common.browser.ImageBrowser
import com.zx.common.browser.indicator.IndicatorConfig
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.getString
import com.zx.common.utils.launchInBackground
import com.zx.common.utils.launchInMain
import com.zx.common.utils.runOnBackground
import com.zx.common.utils.runOnMain
import com.zx.common.utils.showToast
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.ImageFixCallback
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import com.zx.common.utils.ExtensionsUtils

class FriendSourceItem : SimpleItemBinder<PropagandaMaterialData>() {

    /**
     * Pixel size of 17sp text. It sets the rich-text image size, and the callback below uses it to
     * force every loaded inline image into a square of that size, so images sit at text height.
     */
    private val textSizePx = ExtensionsUtils.sp2px(17f)

    private val richTextListener = object : ImageFixCallback {
        override fun onInit(holder: ImageHolder) {

        }

        // Only this callback changes the holder; the others leave Glide's sizing as it is.
        override fun onImageReady(holder: ImageHolder, position: Int, length: Int) {
            holder.height = textSizePx
            holder.width = textSizePx
        }

        override fun onFailure(holder: ImageHolder, e: Exception?) {

        }

        override fun onLoading(holder: ImageHolder) {

        }

        override fun onSizeReady(holder: ImageHolder, position: Int, length: Int, sizeHolder: ImageHolder.SizeHolder) {

        }
    }

    /**
     * Shared formatter for tvTime, at minute precision and in the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Grid slot n is imageIds[n]. Its nine entries are the upper bound that bindImageGrid and
     * onItemRecycled check before they index into it.
     */
    private val imageIds = arrayListOf(
        R.id.image1,
        R.id.image2,
        R.id.image3,
        R.id.image4,
        R.id.image5,
        R.id.image6,
        R.id.image7,
        R.id.image8,
        R.id.image9
    )

    /**
     * Used for tiles when there is more than one image: center-cropped and decoded at a 98dp
     * square.
     */
    private val gridOptions = RequestOptions.centerCropTransform()
        .placeholder(R.drawable.valvozo_goods_img_loading)
        .override(ExtensionsUtils.dp2pxDefaultContext(98f), ExtensionsUtils.dp2pxDefaultContext(98f))

    /**
     * Used only when there is exactly one image: it has no crop transform and is decoded to a
     * 150dp square bound.
     */
    private val singleImageOptions = RequestOptions()
        .placeholder(R.drawable.valvozo_goods_img_loading)
        .override(ExtensionsUtils.dp2pxDefaultContext(150f), ExtensionsUtils.dp2pxDefaultContext(150f))

    /**
     * The grid is bound first, then the header, description, time and share click; the share path
     * later reads tvDes, which is filled here.
     */
    override fun bindItem(bundle: ItemModel<PropagandaMaterialData>) {
        bindImageGrid(bundle)

        bundle.findView<ImageView>(R.id.imageHeader)
            ?.let {
                val url = ActivityStackManager.iconRes
                glideManager.load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .into(it)
            }

        bundle.findView<TextView>(R.id.tvDes)
            ?.let { tvDes ->
                showHtmlDescription(tvDes, bundle.data.detail)

                // Returning false leaves the long press unconsumed, so other long-click handling
                // still runs after the copy.
                tvDes.setOnLongClickListener {
                    ExtensionsUtils.setClipBoard(tvDes.text.toString())
                    false
                }
            }

        bundle.findView<TextView>(R.id.tvTime)
            ?.apply {
                text = dateFormat.format(bundle.data.date)
            }

        // A null image list makes the click do nothing; the share goes ahead only when
        // ApiInterface.requireLogin() returns true.
        bundle.findView<View>(R.id.layoutShare)?.setOnClickListener {
            bundle.data.images?.let { urls ->
                launchInBackground {
                    if (ApiInterface.requireLogin()) {
                        // async starts the download-and-copy without waiting, so showShareDialog
                        // receives a Deferred and does the awaiting itself.
                        val images = async {
                            // mapNotNull drops every url whose download returns null, so the
                            // resulting list can be shorter than urls.
                            urls.mapNotNull {
                                downloadFile(it)
                            }.map {
                                // The copy is named by the MD5 of its contents plus ".png", so two
                                // identical images map to the same target file.
                                val imagePath = Md5Utils.md5(FileInputStream(it)) + ".png"
                                val shareFile = File(
                                    Environment.getExternalStorageDirectory().absolutePath + "/" + ActivityStackManager.packageName + "/" + imagePath
                                )
                                // File.copyTo with its default overwrite flag throws if the target
                                // exists, so an earlier copy is deleted first.
                                if (shareFile.exists()) {
                                    shareFile.delete()
                                }
                                it.copyTo(shareFile)
                            }
                        }

                        runOnMain {
                            // The shared text is read from the rendered TextView, so it is the
                            // HTML-stripped description, not the raw detail.
                            showShareDialog(bundle.holder.itemView.context, images, bundle.findView<TextView>(R.id.tvDes)!!.text.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first count slots are cleared, matching the slots bindImageGrid loaded; a list
     * longer than nine returns without clearing.
     */
    override fun onItemRecycled(bundle: ItemModel<PropagandaMaterialData>) {
        super.onItemRecycled(bundle)
        bundle.data.images?.let {
            val count = it.size
            if (count > 9 || count < 0) {
                return
            }

            for (i in 0 until count) {
                val id = imageIds[i]
                clearImage(bundle, id)
            }
        }
    }

    /**
     * For example, three or more images give _3, two give _2, and one gives _1; a list that
     * ExtensionsUtils.isNull treats as null also gives _1.
     */
    override fun computeViewType(bundle: PositionedDataWrapper<PropagandaMaterialData>): Int {
        return if (ExtensionsUtils.isNull(bundle.data.images)) {
            R.layout.valvozo_layout_item_friend_source_1
        } else if (bundle.data.images!!.size > 2) {
            R.layout.valvozo_layout_item_friend_source_3
        } else if (bundle.data.images!!.size > 1) {
            R.layout.valvozo_layout_item_friend_source_2
        } else {
            R.layout.valvozo_layout_item_friend_source_1
        }
    }

    /**
     * A null detail sets empty text, so a reused row does not keep the previous description.
     * Otherwise the HTML is flattened to plain text with HtmlCompat before RichText renders it,
     * with caching off.
     */
    private fun showHtmlDescription(tvDes: TextView, text: String?) {
        if (text == null) {
            tvDes.text = ""
        } else {
            RichText.from(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString())
                .bZ(false)
                .ca(true)
                .scaleType(ImageHolder.ScaleType.fit_center)
                .fix(richTextListener)
                .size(textSizePx, textSizePx)
                .cache(CacheType.none)
                .into(tvDes)
        }
    }

    /**
     * For example, four images bind slots 0–3 and set slots 4–8 to GONE. A list longer than nine
     * returns early and leaves every slot as it was.
     */
    private fun bindImageGrid(
        bundle: ItemModel<PropagandaMaterialData>
    ) {
        // No image list binds as an empty one, so a reused view's slots are all hidden.
        (bundle.data.images ?: emptyList()).let {
            val count = it.size
            if (count > 9 || count < 0) {
                return
            }

            for (i in 0 until count) {
                val id = imageIds[i]
                bindImage(bundle, id, i, count)
            }

            for (i in count until imageIds.size) {
                val id = imageIds[i]
                bundle.findView<View>(id)?.visibility = View.GONE
            }
        }
    }

    /**
     * Makes the slot visible and loads image[index]. A count of 1 uses singleImageOptions and any
     * other count uses gridOptions; the click listener is set even when the list is null.
     */
    private fun bindImage(
        bundle: ItemModel<PropagandaMaterialData>,
        id: Int,
        index: Int,
        count: Int
    ) {
        // apply returns the same view, so run only executes when findView found the slot.
        bundle.findView<ImageView>(id)?.apply {
            visibility = View.VISIBLE
        }?.run {
            bundle.data.images?.let { image ->
                if (count != 1) {
                    glideManager.load(image[index])
                        .apply(gridOptions).into(this)
                } else {
                    glideManager.load(image[index])
                        .apply(singleImageOptions).into(this)
                }
            }

            setImageClickListener(this, index, bundle)
        }
    }

    /**
     * Cancels the slot's Glide request and releases what it loaded.
     */
    private fun clearImage(bundle: ItemModel<PropagandaMaterialData>, id: Int) {
        bundle.findView<ImageView>(id)?.run {
            glideManager.clear(this)
        }
    }

    private fun setImageClickListener(
        imageView: ImageView,
        i: Int,
        bundle: ItemModel<PropagandaMaterialData>
    ) {
        // The browser receives a copy of the whole image list, opens at the tapped index i and
        // shows the position as a number.
        imageView.setOnClickListener { view ->
            ImageBrowser.builder(view.context)
                .setCurrentIndex(i)
                .setImageDataList(ArrayList(bundle.data.images))
                .setImageEngine { _, url, imageView ->
                    glideManager.load(url)
                        .into(imageView)
                }
                .setIndicatorStyle(IndicatorConfig.Style.INDICATOR_NUMBER)
                .show(view)
        }
    }

    /**
     * The view is inflated and the Deferred is awaited before any listener is set or the sheet is
     * shown, so the sheet appears only after every download and copy has finished.
     */
    @SuppressLint("InflateParams")
    private suspend fun showShareDialog(
        context: Context,
        imageFiles: Deferred<List<File>>,
        text: String
    ) {
        runOnMain {
            val shareDialog = BottomSheetDialog(context)

            val view = LayoutInflater.from(context).inflate(R.layout.valvozo_dialog_share, null, false)
            val shareTitle = view.findViewById<TextView>(R.id.valvozo_dialog_share_title)
            val shareWechat = view.findViewById<TextView>(R.id.valvozo_dialog_share_wx)
            val shareFriends = view.findViewById<View>(R.id.valvozo_dialog_share_pyq)
            val shareCancel = view.findViewById<View>(R.id.valvozo_dialog_share_cancel)

            shareWechat.setText(R.string.shareToFriend)
            val shareSave = view.findViewById<View>(R.id.valvozo_dialog_share_save)

            // Suspends this main-thread block until the background download-and-copy completes.
            val files = imageFiles.await()

            shareCancel.setOnClickListener {
                shareDialog.dismiss()
            }

            // Each action first copies the description to the clipboard and toasts, then dismisses
            // the sheet and handles the files.
            shareSave.setOnClickListener {
                ExtensionsUtils.setClipBoard(text, false)
                showToast(getString(R.string.textHasClip))

                saveImages(shareDialog, files, shareSave)
            }

            shareWechat.setOnClickListener {
                ExtensionsUtils.setClipBoard(text, false)
                showToast(getString(R.string.textHasClip))

                shareImages(shareDialog, files, shareWechat)
            }

            shareFriends.setOnClickListener {
                ExtensionsUtils.setClipBoard(text, false)
                showToast(getString(R.string.textHasClip))

                shareImagesWithText(shareDialog, files, text ?: "", view)
            }

            shareTitle.setText(R.string.share)

            shareDialog.setContentView(view)
            shareDialog.show()
        }
    }

    /**
     * Shows the loading indicator for the same 4000 ms as the scan timeout, then hides it and
     * toasts whether the scan finished or timed out.
     */
    private fun saveImages(shareDialog: BottomSheetDialog, files: List<File>, shareSave: View) {
        launchInMain {
            shareDialog.dismiss()
            showTopLoading(4000)

            runOnBackground {
                val paths = files.map {
                    it.absolutePath
                }
                val waitingPath = paths.toMutableList()

                // Wait until the media scanner has indexed every file, at most 4 seconds
                withTimeoutOrNull(4000) {
                    // Once waitingPath is empty, later callbacks still find it empty. Resuming a
                    // continuation twice throws, so this flag lets only the first of them resume.
                    var resumed = false
                    // If the scanner does not report every path within 4000 ms, withTimeoutOrNull
                    // cancels this wait and returns null. With an empty file list no callback
                    // fires, so the wait always runs to the timeout.
                    suspendCancellableCoroutine<Boolean> {
                        MediaScannerConnection.scanFile(shareSave.context,
                            paths.toTypedArray(),
                            files.map {
                                "image/png"
                            }.toTypedArray()) { path, uri ->
                            waitingPath.remove(path)

                            if (waitingPath.isEmpty()) {
                                if (!resumed) {
                                    it.resume(true)
                                }
                                resumed = true
                            }
                        }
                    }
                }

                hideLoadingOnTop()

                showToast("图片已下载")
            }
        }
    }

    /**
     * The result is true only if every path is reported within four seconds. Only then are the
     * paths and text published through LoginManager; otherwise a failure toast is shown.
     */
    private fun shareImagesWithText(
        shareDialog: BottomSheetDialog,
        files: List<File>,
        text: String,
        shareFriends: View
    ) {
        launchInMain {
            shareDialog.dismiss()
            showTopLoading(4000)

            runOnBackground {
                val paths = files.map {
                    it.absolutePath
                }
                val waitingPath = paths.toMutableList()

                // Wait until the media scanner has indexed every file, at most 4 seconds
                val result = withTimeoutOrNull(4000) {
                    var resumed = false
                    suspendCancellableCoroutine<Boolean> {
                        MediaScannerConnection.scanFile(shareFriends.context,
                            paths.toTypedArray(),
                            files.map {
                                "image/png"
                            }.toTypedArray()) { path, uri ->
                            waitingPath.remove(path)

                            if (waitingPath.isEmpty()) {
                                if (!resumed) {
                                    it.resume(true)
                                }
                                resumed = true
                            }
                        }
                    }
                } ?: false

                hideLoadingOnTop()

                if (result) {
                    LoginManager.publishImagesWithContent(paths, text)
                } else {
                    showToast("图片分享失败")
                }
            }
        }
    }

    /**
     * Same scan wait as shareImagesWithText, but a success publishes the paths without text.
     */
    private fun shareImages(
        shareDialog: BottomSheetDialog,
        files: List<File>,
        shareWechat: View
    ) {
        launchInMain {
            shareDialog.dismiss()
            showTopLoading(4000)

            runOnBackground {
                val paths = files.map {
                    it.absolutePath
                }
                val waitingPath = paths.toMutableList()

                // Wait until the media scanner has indexed every file, at most 4 seconds
                val result = withTimeoutOrNull(4000) {
                    var resumed = false
                    suspendCancellableCoroutine<Boolean> {
                        MediaScannerConnection.scanFile(shareWechat.context,
                            paths.toTypedArray(),
                            files.map {
                                "image/png"
                            }.toTypedArray()
                        ) { path, uri ->
                            waitingPath.remove(path)

                            if (waitingPath.isEmpty()) {
                                if (!resumed) {
                                    it.resume(true)
                                }
                                resumed = true
                            }
                        }
                    }
                } ?: false

                hideLoadingOnTop()

                if (result) {
                    LoginManager.publishImages(paths)
                } else {
                    showToast("图片分享失败")
                }
            }
        }
    }
}
