/*
 * Shows a customer-service screen. It requests the "CustomerQRcode" dictionary and scans each
 * entry by name: one match renders a QR bitmap into the image view, another shows the WeChat
 * number. A failed or erroring response loads a placeholder drawable into the same image view
 * instead. A copy button puts the stored number on the clipboard, and a long press on the QR image
 * opens a bottom dialog that saves the QR container as an image. The rendered bitmap is kept in a
 * field so it can be recycled in onDestroyView.
 */
package com.valvozo.module.main.me.service

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.common.ApiClient
import com.valvozo.common.task.execute
import com.valvozo.module.common.ValvozoBaseTitleFragment
import com.valvozo.module.common.ValvozoDialog
import com.valvozo.util.saveViewAsImage
import com.valvozo.util.screenshotDir
import com.valvozo.util.renderQRCode
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.utils.ExtensionsUtils

@Route(name = "客服中心页面", path = "/valvozo/module/main/me/activity/service")
class ServiceFragment : ValvozoBaseTitleFragment() {
    /**
     * Stays null if no entry matches the QR name, and is overwritten if several entries match.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Empty until the response supplies a number, so a copy before then puts an empty string on
     * the clipboard.
     */
    private var wechatNumber: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.valvozo_fragment_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.valvozo_fragment_title).text = "客服中心"
        ApiClient.requestApi { getDictionary2("CustomerQRcode") }
            .onSuccess {
                if (isSuccess) {
                    // The order of the result decides which value wins when several entries match;
                    // an entry with a null enumItemName matches neither branch.
                    result?.forEach { item ->
                        if (item.enumItemName?.contains("二维码") == true) {
                            // Rendered at 208 by 208 before being handed to Glide.
                            qrBitmap = renderQRCode(item.enumItemValue, 208f, 208f)
                            // skipMemoryCache keeps this freshly rendered bitmap out of Glide's
                            // memory cache, and RGB_565 uses two bytes per pixel instead of four.
                            val options = RequestOptions()
                                .skipMemoryCache(true)
                                .format(DecodeFormat.PREFER_RGB_565)
                            Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_service_qr_img))
                                .load(qrBitmap)
                                .apply(options)
                                .into(requireView().findViewById(R.id.valvozo_service_qr_img))
                        } else if (item.enumItemName?.contains("微信号") == true) {
                            // A null value becomes an empty string, which both the label and the
                            // clipboard then show.
                            wechatNumber = item.enumItemValue ?: ""
                            requireView().findViewById<TextView>(R.id.valvozo_service_wechat_number).text =
                                wechatNumber
                        }
                    }
                } else Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_service_qr_img))
                    .load(R.drawable.valvozo_head_portrait)
                    .into(requireView().findViewById(R.id.valvozo_service_qr_img))
            }
            .onError {
                Glide.with(requireView().findViewById<ImageView>(R.id.valvozo_service_qr_img))
                    .load(R.drawable.valvozo_head_portrait)
                    .into(requireView().findViewById(R.id.valvozo_service_qr_img))
            }.execute { }
        requireView().findViewById<TextView>(R.id.valvozo_service_copy_wxh)
            .setOnClickListener { copyWechatNumber(it) }
        // The listener returns false, so the long click is reported as not consumed.
        requireView().findViewById<ImageView>(R.id.valvozo_service_qr_img).setOnLongClickListener {
            LayoutInflater.from(requireContext()).inflate(
                R.layout.valvozo_dialog_popup,
                null
            ).apply {
                findViewById<TextView>(R.id.valvozo_dialog_popup_title).text = "保存二维码图片到本地？"
                findViewById<TextView>(R.id.valvozo_dialog_popup_confirm).text = "确定"
                findViewById<TextView>(R.id.valvozo_dialog_popup_cancel).text = "取消"
            }.let {
                ValvozoDialog.factory2.createDialog(requireContext(), it, ValvozoDialog.getBottomStyle())
                    .setViewClickListener(
                        it.findViewById(R.id.valvozo_dialog_popup_confirm)
                    ) {
                        // The path is fixed, so each save writes to the same file name under
                        // screenshotDir.
                        val fileName = "$screenshotDir/valvozo_sevice_wechat.jpg"
                        // The whole container is captured, not just the image view, so anything
                        // drawn inside it is saved too.
                        val parent = requireView().findViewById<RelativeLayout>(R.id.valvozo_service_qr_container)
                        saveViewAsImage(parent, 100, fileName)
                    }
                    .setViewClickListener(
                        it.findViewById(R.id.valvozo_dialog_popup_cancel)
                    ) { }.showForDuration(-1)
            }
            false
        }
    }

    @Debounce(1000L)
    private fun copyWechatNumber(view: View) = ExtensionsUtils.setClipBoardAsyncImpl(wechatNumber)

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the bitmap's pixels when the view is torn down, but qrBitmap still points to the
        // recycled bitmap afterwards.
        ExtensionsUtils.recycleBmp(qrBitmap)
    }
}
