/*
 * Shows the share dialog for free-order goods and fills the share layout for it. Both public entry
 * points launch in the fragment's lifecycleScope and open a share bottom dialog. The dialog's left
 * button closes it, then waits for an optional file while a loading indicator shows. The private
 * binders fill that layout with goods: each shows a ¥0 price, the struck-through original price,
 * the sales count, the title and the user's code. They then load goods images and a rendered QR
 * code at the same time through Glide with a timeout, and report true only if the loads they check
 * succeed.
 */
package com.valvozo.module.main.home.content.favourite.freeOrder

import android.content.DialogInterface
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.WebUrls
import com.valvozo.common.ApiInterface
import com.valvozo.model.FreeOrderGoodsDto
import com.valvozo.util.hideLoadingOnTop
import com.valvozo.util.loadImageWithTimeout
import com.valvozo.util.renderQRCode
import com.valvozo.util.showLoading
import com.valvozo.util.showShareBottomDialog
import com.zx.common.base.FragmentBase
import com.zx.common.utils.backgroundContext
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless singleton; every call gets its views, data and fragment as arguments.
 */
internal object FavouriteOrderHelper {


    /**
     * The dialog opens in the fragment's lifecycleScope, so it is cancelled with that lifecycle.
     * It gets no deferred file, so its left button shows and hides loading without producing a
     * file.
     */
    fun submitOrder(data: List<FreeOrderGoodsDto>, fragment: FragmentBase) {
        // 所有商品 id 拼接
        val ids = data.map { it.id }.fold(StringBuilder()) { builder, id ->
            builder.append(id)
        }.toString()

        fragment.lifecycleScope.launch {
            showShareDialog(fragment, null)
        }
    }


    /**
     * Fills layoutItem1 to layoutItem3 in list order, and only the first three goods are used.
     * With two goods, layoutItem3 keeps its existing content and only two image loads count. With
     * an empty list, no item is bound, but the code and QR code still load.
     */
    private suspend fun bindItems(
        view: View,
        dataList: List<FreeOrderGoodsDto>
    ): Boolean {
        // 二维码
        val QRCode : ImageView = view.findViewById(R.id.imageDecode)

        // 活动码
        val activeSign : TextView = view.findViewById(R.id.tvPassword)

        val x1: ViewGroup = view.findViewById(R.id.layoutItem1)
        val x2: ViewGroup = view.findViewById(R.id.layoutItem2)
        val x3: ViewGroup = view.findViewById(R.id.layoutItem3)

        // If getUserInfo() returns null, the code field is left empty.
        activeSign.text = buildString { append(ApiInterface.getUserInfo()?.password ?: "") }

        // Runs once for each filled slot, so every item layout must contain tvPrice,
        // tvSalesNumber, tvOriginalPrice and tvTitle.
        fun bindPriceViews(view: View, item: FreeOrderGoodsDto) {
            val priceTextView: TextView = view.findViewById(R.id.tvPrice)

            // 总销售量
            val totalSalesNumberTextView: TextView = view.findViewById(R.id.tvSalesNumber)

            // 价格，需要中间划橫線
            val priceTextView2: TextView = view.findViewById(R.id.tvOriginalPrice)

            // 标题
            val titleTextView: TextView = view.findViewById(R.id.tvTitle)

            // The shown price is always ¥0, with the ¥ at 60% of the text size. item.price appears
            // only as the crossed-out original price.
            priceTextView.text = buildSpannedString {
                inSpans(RelativeSizeSpan(0.60f)) {
                    append("¥")
                }
                append("0")

            }

            totalSalesNumberTextView.text = "${item.salesNumber}人 已购"

            priceTextView2.text = buildSpannedString {
                inSpans(StrikethroughSpan()) {
                    append("原价 ¥${item.price}")
                }
            }

            // String plus Any? turns a null title into the text "null" rather than throwing.
            titleTextView.text = "" + item.title
        }

        // 最多绑定三个商品
        if (dataList.isNotEmpty()) bindPriceViews(x1, dataList[0])
        if (dataList.size > 1) bindPriceViews(x2, dataList[1])
        if (dataList.size > 2) bindPriceViews(x3, dataList[2])

        // 加载单个商品图片
        val loadGoodsImage: suspend (View, FreeOrderGoodsDto) -> Boolean = { itemView, item ->
            val image: ImageView = itemView.findViewById(R.id.image)
            Glide.with(image).load(item.img).loadImageWithTimeout(image)
        }

        // 加载所有商品图片
        val loadItemImages: suspend () -> Boolean = {
            var loaded = true
            if (dataList.isNotEmpty()) loaded = loadGoodsImage(x1, dataList[0]) && loaded
            if (dataList.size > 1) loaded = loadGoodsImage(x2, dataList[1]) && loaded
            if (dataList.size > 2) loaded = loadGoodsImage(x3, dataList[2]) && loaded
            loaded
        }

        // Goods images and the QR code run as concurrent children, so the function returns only
        // after both finish. Inside loadItemImages, each load is called before the && with the
        // running result, so every image is loaded even after one fails.
        return coroutineScope {
            val imageDownloadCallback = async {
                loadItemImages()
            }

            val imageDecodeCallback = async {
                Glide.with(QRCode)
                    .load(
                        withContext(backgroundContext) {
                            // QR rendering is CPU-heavy, so it runs on backgroundContext. Its size
                            // comes from the measured view, which is 0 by 0 before the first
                            // layout pass.
                            renderQRCode(
                                WebUrls.getEncodedUserInfo(),
                                QRCode.measuredWidth.toFloat(),
                                QRCode.measuredHeight.toFloat()
                            )
                        }
                    ).loadImageWithTimeout(QRCode)
            }

            // If the image task returns false, the QR result is not read. coroutineScope still
            // waits for that task to finish.
            imageDownloadCallback.await() && imageDecodeCallback.await()
        }
    }

    /**
     * Single-goods variant for one view that holds both the goods fields and the QR and code
     * views.
     */
    private suspend fun bindGoods(view: View, item: FreeOrderGoodsDto): Boolean {

        // 商品价格
        val priceTextView : TextView = view.findViewById(R.id.tvPrice)

        // 商品图片
        val goodsTitleImageView : ImageView = view.findViewById(R.id.image)

        // 总销售量
        val totalSalesNumberTextView : TextView = view.findViewById(R.id.tvSalesNumber)

        // 价格，需要中间划橫線
        val priceTextView2 : TextView = view.findViewById(R.id.tvOriginalPrice)

        // 标题
        val titleTextView : TextView = view.findViewById(R.id.tvTitle)

        // 二维码
        val decodeImageView : ImageView = view.findViewById(R.id.imageDecode)

        // 活动码
        val activeSignTextView : TextView = view.findViewById(R.id.tvPassword)

        priceTextView.text = buildSpannedString {
            inSpans(RelativeSizeSpan(0.60f)) {
                append("¥")
            }
            append("0")

        }

        totalSalesNumberTextView.text = "${item.salesNumber}人 已购"

        priceTextView2.text = buildSpannedString {
            inSpans(StrikethroughSpan()) {
                append("原价 ¥${item.price}")
            }
        }

        titleTextView.text = "" + item.title

        activeSignTextView.text = buildString { append(ApiInterface.getUserInfo()?.password ?: "") }


        // 加载图片
        // 加载 QRCode

        return coroutineScope {
            // async starts at once, so this download overlaps the QR rendering below.
            val imageDownloadCallBack = async { // 异步加载商品图片
                Glide.with(goodsTitleImageView).load(item.img).loadImageWithTimeout(goodsTitleImageView)
            }

            // 会占用一定的cpu
            // 生成QRCode
            val decodeBitmapTask = async { // 异步获取二维码
                // 这里比较耗费时间，因为在算二维码
                // 加载二维码
                Glide.with(goodsTitleImageView)
                    .load(
                        withContext(backgroundContext) {
                            renderQRCode(
                                WebUrls.getEncodedUserInfo(),
                                decodeImageView.measuredWidth.toFloat(),
                                decodeImageView.measuredHeight.toFloat()
                            )
                        }
                    ).loadImageWithTimeout(decodeImageView)
            }


            // A failed goods image returns false without reading the QR result, though the scope
            // still waits for decodeBitmapTask.
            if (!imageDownloadCallBack.await()) return@coroutineScope false
            decodeBitmapTask.await()
        }
    }


    /**
     * Opens the same share dialog as submitOrder, with no deferred file.
     */
    fun submitGoodsOrder(item: FreeOrderGoodsDto, fragment: FragmentBase) {
        fragment.lifecycleScope.launch {
            showShareDialog(fragment, null)
        }
    }


    /**
     * dismissAndAwaitFile extends DialogInterface, so the left-click handler must give it a dialog
     * receiver to dismiss.
     */
    private suspend fun showShareDialog(fragment: FragmentBase, deferred: Deferred<File>?) {
        fragment.showShareBottomDialog {
            setLeftClickListener { dismissAndAwaitFile(fragment, deferred) }
        }
    }


    // 关闭弹窗，等待文件生成期间显示加载
    private suspend fun DialogInterface.dismissAndAwaitFile(
        fragment: FragmentBase,
        deferred: Deferred<File>?
    ): File? {
        // Dismissing first keeps the loading indicator from sitting under the share dialog.
        dismiss()
        fragment.showLoading()
        // A null deferred gives null at once, so loading is shown and hidden straight away.
        val file = deferred?.await()
        hideLoadingOnTop()
        return file
    }


}
