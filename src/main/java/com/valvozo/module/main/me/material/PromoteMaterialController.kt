/*
 * Builds the scrollable promotion-material screen from a PromoteMaterialDto and handles saving
 * promotion codes as JPEG images. setInfo stores the data and triggers buildModels, which lays out
 * a header group, a two-action row and an optional product grid. The promotion-code action opens a
 * list dialog. Picking a row in that list turns the same dialog into a single-code preview, while
 * the list's button saves every code at once. Each code becomes a bitmap in one of three ways: a
 * remote image fetched with Glide, a QR code with a logo embedded, or a plain QR code.
 */
package com.valvozo.module.main.me.material

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModelGroup
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.epoxy.PaddingDp
import com.valvozo.epoxy.view.material.PromoteMaterialActionView
import com.valvozo.epoxy.view.material.PromoteMaterialActionViewModel
import com.valvozo.epoxy.view.material.PromoteMaterialGoodsViewModel
import com.valvozo.epoxy.view.ContainerGroupTagViewModel
import com.valvozo.epoxy.view.SingleImageModel
import com.valvozo.model.PromoCode
import com.valvozo.model.PromoteMaterialDto
import com.valvozo.util.ConfirmDialogView
import com.valvozo.util.saveJpeg
import com.valvozo.util.setClickListener
import com.valvozo.util.showDefaultStyleDialog
import com.valvozo.util.startFragment
import com.valvozo.util.createQRCodeBitmap
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.Md5Utils
import com.zx.common.utils.ToastHelper
import com.zx.common.utils.runOnBackground

class PromoteMaterialController : EpoxyController() {
    private var info: PromoteMaterialDto? = null
    private var colorCallback: (Int) -> Unit = {}

    /**
     * The equality check skips a model rebuild when the same data is set again. requestModelBuild
     * later causes buildModels to run with the new value.
     */
    fun setInfo(info: PromoteMaterialDto) {
        if (this.info != info) {
            this.info = info
            requestModelBuild()
        }
    }

    fun setonBackgroundColor(callback: (Int) -> Unit) {
        this.colorCallback = callback
    }

    override fun buildModels() {
        // With no data yet, no models are added and the screen stays empty.
        val info = info ?: return
        EpoxyModelGroup(
            R.layout.valvozo_epoxy_image_header_with_bottom_view_stub,
            SingleImageModel()
                .idChars("headerImage")
                .setAdjustViewBounds(true)
                .setImage(info.topImg),
            PromoteMaterialActionViewModel()
                .setIdText("strategy")
                .setClickTipsSize(20f)
                .setClickTips("立即\n查看")
                .setPaddingDp(PaddingDp(10, 7, 10, 7))
                .setImageIcon(R.drawable.valvozo_ditui_strategy)
                .setTitle("官方地推攻略")
                .setTitleSize(18f)
                .setSubTitle("手把手教你如何做地推")
                .setSubTitleSize(14f)
                .setSubTitleVisible(true)
                .setOnClickListener { _, view, _, _ ->
                    view.startFragment(this@PromoteMaterialController.info?.pushMatGuide) {
                        withString("title", "地推攻略")
                    }
                }
        ).id("header").addTo(this)

        EpoxyModelGroup(
            R.layout.valvozo_epoxy_row_1_column_2,
            PromoteMaterialActionViewModel()
                .setIdText("netDisk")
                .setClickTipsSize(14f)
                .setClickTips("点击\n下载")
                .setPaddingDp(PaddingDp(10, 7, 5, 7))
                .setImageIcon(R.drawable.valvozo_ditui_cloud_disk)
                .setTitle("物料云盘")
                .setTitleSize(15f)
                .setSubTitleVisible(false)
                .setOnClickListener { _, view, _, _ ->
                    ExtensionsUtils.setClipBoard(this@PromoteMaterialController.info?.extractedCode, false)
                    ToastHelper.showToast("提取码已复制")

                    view.startFragment(this@PromoteMaterialController.info?.cloudDiskUrl) {
                        withString("title", "百度网盘")
                    }
                },
            PromoteMaterialActionViewModel()
                .setIdText("code")
                .setClickTipsSize(14f)
                .setClickTips("点击\n下载")
                .setPaddingDp(PaddingDp(7, 7, 10, 7))
                .setImageIcon(R.drawable.valvozo_ditui_promotion_code)
                .setTitle("推广码")
                .setTitleSize(15f)
                .setSubTitleVisible(false)
                .setOnClickListener { _, view, _, _ ->
                    showDownloadCodeDialog(view)
                },
        ).id("promoteMaterial").addTo(this)

        // The product section is added only when promoProducts is non-null. Each product model's
        // id is its url turned into a string.
        info.promoProducts?.let { products ->
            ContainerGroupTagViewModel()
                .setIdString("goods")
                .setModels(products.map { product ->
                    PromoteMaterialGoodsViewModel()
                        .id(product.url.toString())
                        .setImage(product.img)
                        .setButtonText("立即购买")
                        .setTitle(product.title)
                        .setOnButtonAction { _, view, _, _ ->
                            view.startFragment(product.url) {
                                withString("title", product.title)
                            }
                        }
                        .setSubText(product.price)
                })
                .setSpanCount(2)
                .setTitle("常见推广利器单品")
                .addTo(this)
        }
    }

    private fun showDownloadCodeDialog(parentView: PromoteMaterialActionView) {
        // A new list controller is created for each dialog, and its row callback receives the
        // tapped row's index.
        val controller = DownloadCodeListController()
        parentView.showDefaultStyleDialog(R.layout.valvozo_dialog_download_code_list) {
            val dialog = this
            // This click block suspends, which lets it call downloadAllCodes directly.
            dialog.findView<View>(R.id.button).setClickListener {
                downloadAllCodes(parentView, dialog)
            }

            controller.callback = { showSingleCodeDownloadDialog(dialog, it, parentView) }
            dialog.findView<RecyclerView>(R.id.recycler).apply {
                this.adapter = controller.adapter
                this.layoutManager = LinearLayoutManager(parentView.context)
            }
            // The code list is handed over only after the adapter and layout manager are attached
            // to the RecyclerView.
            controller.setCodeList(info?.promoCode)
        }
    }

    /**
     * Shows the dialog for a single code; returns true when the selected code has no url
     * and nothing was shown.
     */
    internal fun showSingleCodeDownloadDialog(
        dialog: ConfirmDialogView,
        i: Int,
        view: PromoteMaterialActionView,
    ): Boolean {
        // A missing info, code list, indexed entry or url ends the call with true, and nothing is
        // dismissed or shown.
        val info = info ?: return true
        val promoCodes = info.promoCode ?: return true
        val promoCode = promoCodes[i] ?: return true
        val url = promoCode.url ?: return true
        val logo = promoCode.logo

        // The list dialog is dismissed, and the same dialog object is then shown again with the
        // single-code layout. That layout's setup block runs downloadSingleCode.
        dialog.dismiss()
        dialog.show(R.layout.valvozo_dialog_download_promote_material_code) {
            downloadSingleCode(this, promoCode, view, url, logo)
        }
        return false
    }

    private suspend fun downloadAllCodes(view: View, dialog: ConfirmDialogView) {
        val list = info?.promoCode
        // Codes whose bitmap comes out null are dropped by mapNotNull, and so are codes whose
        // saveJpeg result is null. The result therefore holds only the saves that succeeded.
        val saves = list?.mapNotNull { promoCode ->
            val logo = promoCode.logo
            val bitmap = when {
                promoCode.isImage ->
                    runOnBackground {
                        // For image codes, runCatching turns a failed Glide load into null, so
                        // that code is skipped instead of ending the loop.
                        runCatching {
                            Glide.with(view)
                                .asBitmap()
                                .load(promoCode.url)
                                .submit()
                                .get()
                        }.getOrNull()
                    }
                logo != null -> {
                    // The logo is loaded as a drawable off the main thread and then embedded into
                    // a QR code of size 300.
                    val drawable = runOnBackground {
                        Glide.with(view)
                            .load(logo)
                            .submit()
                            .get()
                    }
                    createQRCodeBitmap(
                        promoCode.url,
                        300,
                        drawable
                    )
                }
                else -> createQRCodeBitmap(promoCode.url, 300)
            } ?: return@mapNotNull null

            bitmap.saveJpeg {
                // The file name comes from the MD5 of the code's url, so saving the same url again
                // gives the same name.
                Md5Utils.encode(promoCode.url)
            }
        }
        // The toast appears only when every code was saved. For example, with 3 codes where one
        // image fails to load, 2 != 3 and no toast is shown. The dialog is dismissed either way.
        if (saves?.size == list?.size) {
            ToastHelper.showToast("二维码已全部下载")
        }
        dialog.dismiss()
    }

    private suspend fun downloadSingleCode(
        dialog: ConfirmDialogView,
        promoCode: PromoCode,
        view: PromoteMaterialActionView,
        url: String,
        logo: String?
    ) {
        // The branches are checked in order: image codes are fetched as bitmaps, codes without a
        // logo get a plain QR code, and the rest get a QR code with the logo loaded in the
        // background.
        val bitmap = when {
            promoCode.isImage ->
                runOnBackground {
                    runCatching {
                        Glide.with(view)
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get()
                    }.getOrNull()
                }
            logo == null -> createQRCodeBitmap(url, 300)
            else -> createQRCodeBitmap(
                url,
                300,
                runOnBackground { Glide.with(view).load(logo).submit().get() }
            )
        }

        // On a null bitmap, only a toast is shown and the preview dialog stays open without an
        // image.
        if (bitmap == null) {
            ToastHelper.showToast("生成二维码失败")
            return
        }
        dialog.findView<ImageView>(R.id.image).setImageBitmap(bitmap)
        // Nothing is written to storage until the button is tapped. The saved file's path then
        // appears in the toast, and the dialog closes whether or not the save worked.
        dialog.findView<TextView>(R.id.button).setClickListener {
            val file = bitmap.saveJpeg {
                Md5Utils.encode(url)
            }
            if (file != null) {
                ToastHelper.showToast("二维码已经下载到${file.path}", 1)
            } else {
                ToastHelper.showToast("二维码下载失败")
            }
            dialog.dismiss()
        }
    }
}
