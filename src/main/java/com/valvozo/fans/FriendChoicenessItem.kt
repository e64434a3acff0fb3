/*
 * Binds one daily-selection recommendation card in a recycler list from a DailySelectionData
 * record. It picks one of three layouts by image count, then fills the title, commission, time,
 * sales count, prices and HTML description, and shows up to nine images. Click handlers send the
 * user to a share screen or the login screen, open the goods detail behind a loading indicator,
 * post a copy event and open an image browser. The date format, Glide options and the list of
 * image view ids are created once per binder and reused for every item. Recycled items cancel
 * their Glide loads.
 */
package com.valvozo.fans

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.bridge.taobao.TaobaoAuthHelper.openGoodsDetailAsync
import com.valvozo.common.ApiInterface
import com.valvozo.model.DailySelectionData
import com.valvozo.module.common.Platform2
import com.valvozo.util.glideManager
import com.valvozo.util.hideLoading
import com.valvozo.util.showLoading
import com.valvozo.util.startFragment
import com.valvozo.view.span.TagSpan
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.browser.ImageBrowser
import com.zx.common.browser.indicator.IndicatorConfig
import com.zx.common.utils.ActivityStackManager
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.getString
import com.zx.common.utils.launchThisOnMain
import com.zx.common.utils.lifecycleScope
import com.zx.common.utils.showToast
import com.zzhoujay.richtext.CacheType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.ImageFixCallback
import java.text.SimpleDateFormat
import java.util.Locale
import com.zx.common.utils.ExtensionsUtils

class FriendChoicenessItem : SimpleItemBinder<DailySelectionData>() {

    companion object {
        /**
         * Runs once, when the companion is first initialised, so RichText has its cache directory
         * before any description is rendered.
         */
        init {
            RichText.initCacheDir(ActivityStackManager.getApplicationContext())
        }
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault())

    /**
     * Pixel size of 17sp; showDescription and richTextListener use it so inline images match the
     * text height.
     */
    private val textSizePx = ExtensionsUtils.sp2px(17f)

    // Forces every inline image of the rich text to the text size
    private val richTextListener = object : ImageFixCallback {
        override fun onSizeReady(holder: ImageHolder, i: Int, i1: Int, sizeHolder: ImageHolder.SizeHolder) {}
        override fun onInit(holder: ImageHolder) {}
        // Only the ready callback resizes; the other callbacks leave the holder as RichText set
        // it.
        override fun onImageReady(holder: ImageHolder, i: Int, i1: Int) {
            holder.height = textSizePx
            holder.width = textSizePx
        }

        override fun onFailure(holder: ImageHolder, e: Exception) {}
        override fun onLoading(holder: ImageHolder) {}
    }

    /**
     * Nine slots in display order; position i of images and oldPic maps to ids[i], so a card can
     * show at most nine images.
     */
    private val ids = arrayListOf(
        R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5,
        R.id.image6, R.id.image7, R.id.image8, R.id.image9
    )

    /**
     * Grid thumbnails for cards with several images: centre-cropped and decoded at 98dp square.
     */
    private val thumbnailOptions: RequestOptions = RequestOptions.centerCropTransform()
        .placeholder(R.drawable.valvozo_goods_img_loading)
        .override(ExtensionsUtils.dp2pxDefaultContext(98f), ExtensionsUtils.dp2pxDefaultContext(98f))

    /**
     * Single-image cards use a larger 150dp target with no crop transform, so the picture keeps
     * its aspect ratio.
     */
    private val largeImageOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.valvozo_goods_img_loading)
        .override(ExtensionsUtils.dp2pxDefaultContext(150f), ExtensionsUtils.dp2pxDefaultContext(150f))

    /**
     * The view type is the layout id itself. For example, 5 images give layout _3, 2 give _2, and
     * 1 or 0 give _1.
     */
    override fun computeViewType(bundle: PositionedDataWrapper<DailySelectionData>): Int {
        return when {
            bundle.data.images.size > 2 -> R.layout.valvozo_layout_item_friend_choiceness_3
            bundle.data.images.size > 1 -> R.layout.valvozo_layout_item_friend_choiceness_2
            else -> R.layout.valvozo_layout_item_friend_choiceness_1
        }
    }

    override fun bindItem(bundle: ItemModel<DailySelectionData>) {
        bindImages(bundle)
        // Copies the text currently shown in the title and description views, so it copies the
        // rendered description rather than the raw copyContent.
        val copyText = {
            val title = bundle.findView<TextView>(R.id.tvGoodsTitle).text
            val des = bundle.findView<TextView>(R.id.tvDes).text
            val text = "$title\n$des"
            ExtensionsUtils.setClipBoard(text, false)
            showToast("文案已复制")
        }
        bundle.findView<ImageView>(R.id.imageHeader)?.let {
            glideManager.load(ActivityStackManager.iconRes).apply(RequestOptions.circleCropTransform()).into(it)
        }
        bundle.findView<TextView>(R.id.tvGoodsTitle)?.apply {
            text = bundle.data.title
            setOnLongClickListener {
                copyText()
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling still runs after the copy.
                false
            }
        }
        bundle.findView<TextView>(R.id.tvCouponDes)?.apply {
            // The first leading space is replaced by the money icon span
            val text = SpannableStringBuilder("  ${getString(R.string.shareAndEarn)} ¥${bundle.data.commission}")
            val drawable = TagSpan(ActivityStackManager.getApplicationContext(), R.drawable.valvozo_hair_bands_symbol_money)
            // The span covers only index 0, the first of the two leading spaces; the second space
            // keeps a gap between the icon and the text.
            text.setSpan(drawable, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(text)
        }
        // showTime is passed straight to SimpleDateFormat.format, which accepts a Date or a Number
        // of epoch milliseconds.
        bundle.findView<TextView>(R.id.tvTime)?.text = dateFormat.format(bundle.data.showTime)
        bundle.findView<TextView>(R.id.btnCart)?.text = "购买${bundle.data.saleNum}"
        bundle.findView<View>(R.id.layoutShare)?.setOnClickListener {
            shareGoods(it, bundle)
        }
        bundle.findView<View>(R.id.layoutCart)?.setOnClickListener {
            openCoupon(it, bundle)
        }
        bundle.findView<TextView>(R.id.tvDes)?.apply {
            // When copyContent is null the view keeps whatever text it already had.
            bundle.data.copyContent?.let { text ->
                showDescription(this, text)
            }
            setOnLongClickListener {
                copyText()
                false
            }
        }
        bundle.findView<View>(R.id.imageHotTag)?.apply {
            visibility = if (bundle.data.isHotSale == 1) View.VISIBLE else View.GONE
        }
        bundle.findView<TextView>(R.id.tvCouponDetail)?.apply {
            val originStr = "${bundle.data.itemprice}元"
            val price = "${bundle.data.itemendprice}元"
            text = "【原价】¥$originStr\n【券后价】¥$price"
        }
        bundle.findView<TextView>(R.id.tvWord)?.apply {
            val builder = SpannableStringBuilder().append("復製评论\n")
            // Same pattern as the coupon line: the first of the two leading spaces is replaced by
            // the finger icon.
            val word = SpannableStringBuilder().append("  去【tao寳】下单")
            val drawable = TagSpan(ActivityStackManager.getApplicationContext(), R.drawable.valvozo_hair_bands_finger)
            word.setSpan(drawable, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(word)
            setText(builder)
        }
        bundle.findView<TextView>(R.id.btnCopy)?.setOnClickListener {
            copyPassword(it, bundle)
        }
    }

    private fun showDescription(textView: TextView, content: String) {
        // The HTML is first parsed and then flattened with toString(), so RichText receives the
        // plain text of the content.
        val spannable = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT)
        RichText.from(spannable.toString())
            .bZ(false)
            .ca(true)
            .scaleType(ImageHolder.ScaleType.fit_center)
            .fix(richTextListener)
            .size(textSizePx, textSizePx)
            .cache(CacheType.none)
            .into(textView)
    }

    /**
     * Shows the first size slots and hides the rest. With 4 images, image1 to image4 are made
     * visible and image5 to image9 are set to GONE. With more than nine images the method returns
     * before touching any view.
     */
    private fun bindImages(bundle: ItemModel<DailySelectionData>) {
        val size = bundle.data.images.size
        if (size > 9 || size < 0) {
            return
        }
        for (i in 0 until size) {
            val id = ids[i]
            loadImage(bundle, id, i, size)
        }
        for (i in size until ids.size) {
            val id = ids[i]
            bundle.findView<View>(id)?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Requires oldPic to have at least as many entries as images. The oldPic entry is the main
     * request, and the images entry at the same index loads as its thumbnail while it arrives.
     * Visibility is set to VISIBLE each time because a recycled view may have been hidden by an
     * earlier bind.
     */
    private fun loadImage(bundle: ItemModel<DailySelectionData>, id: Int, index: Int, size: Int) {
        bundle.findView<ImageView>(id)?.apply {
            visibility = View.VISIBLE
            if (size == 1) {
                glideManager.load(bundle.data.oldPic[index])
                    .thumbnail(glideManager.load(bundle.data.images[index]))
                    .apply(largeImageOptions)
                    .into(this)
            } else {
                glideManager.load(bundle.data.oldPic[index])
                    .thumbnail(glideManager.load(bundle.data.images[index]))
                    .apply(thumbnailOptions)
                    .into(this)
            }
            setImageClick(this, index, bundle)
        }
    }

    /**
     * glideManager.clear cancels any pending request for the view.
     */
    private fun clearImage(bundle: ItemModel<DailySelectionData>, id: Int) {
        bundle.findView<ImageView>(id)?.apply {
            glideManager.clear(this)
        }
    }

    private fun setImageClick(view: ImageView, index: Int, bundle: ItemModel<DailySelectionData>) {
        view.setOnClickListener {
            openImagePreview(it, index, bundle, view)
        }
    }

    /**
     * Clears the same slots that bindImages filled, so a recycled view does not receive a late
     * image from its previous item.
     */
    override fun onItemRecycled(bundle: ItemModel<DailySelectionData>) {
        super.onItemRecycled(bundle)
        val size = bundle.data.images.size
        if (size > 9 || size < 0) {
            return
        }
        for (i in 0 until size) {
            val id = ids[i]
            clearImage(bundle, id)
        }
    }

    @Debounce
    private fun shareGoods(view: View, bundle: ItemModel<DailySelectionData>) {
        // Logged-out users are routed to the login screen instead of the share screen.
        if (ApiInterface.hasLogin()) {
            val images = bundle.data.images.filterIndexed { index, s ->
                index != 0
            }
            view.startFragment("/valvozo/module/fragment/main/home/activity/share/goods") {
                withString("goodsId", bundle.data.goodsId.toString())
                withString("platform", Platform2.TB.value)
                // The share screen receives every oldPic entry, including the first.
                withStringArrayList("images", ArrayList(bundle.data.oldPic))
                // The recommend text is read from the views, matching what copyText copies.
                val title = bundle.findView<TextView>(R.id.tvGoodsTitle).text.toString()
                val des = bundle.findView<TextView>(R.id.tvDes).text.toString()
                val recommend = "$title\n$des"
                withString("recommend", recommend)
            }
        } else {
            view.startFragment("/ui/valvozo/login")
        }
    }

    @Debounce
    private fun copyPassword(view: View, bundle: ItemModel<DailySelectionData>) {
        // Only posts the whole record under the copy event key; the copying itself is done by
        // whichever subscriber handles that event.
        bundle.data?.let { data ->
            AppEventHub.get().with("valvozo_event_copy_tao_password", DailySelectionData::class.java).post(data)
        }
    }

    @Debounce
    private fun openCoupon(view: View, bundle: ItemModel<DailySelectionData>) {
        // Without a goodsId no request is made and the coupon-expired toast is shown.
        if (ExtensionsUtils.nonNull(bundle.data?.goodsId)) {
            // If the view has no lifecycle scope, nothing is launched.
            view.lifecycleScope?.launchThisOnMain {
                // The loading indicator stays up while openGoodsDetailAsync suspends, and is
                // hidden once it returns.
                view.showLoading(6000L)
                openGoodsDetailAsync(bundle.data.goodsId?.toString())
                view.hideLoading()
            }
        } else {
            showToast("商品优惠券已失效")
        }
    }

    @Debounce
    private fun openImagePreview(view: View, index: Int, bundle: ItemModel<DailySelectionData>, imageView: ImageView) {
        // The browser pages through oldPic, starts at the tapped index, shows a numeric indicator
        // and opens from the tapped ImageView.
        ImageBrowser
            .builder(view.context)
            .setCurrentIndex(index)
            .setImageDataList(ArrayList(bundle.data.oldPic))
            .setImageEngine(PreviewImageLoader)
            .setIndicatorStyle(IndicatorConfig.Style.INDICATOR_NUMBER)
            .show(imageView)
    }

    /**
     * A single stateless loader passed to the image browser; it loads whatever URL object it is
     * given through glideManager with no extra options.
     */
    private object PreviewImageLoader : Function3<Context, Any, ImageView, Unit> {

        override fun invoke(context: Context, url: Any, imageView: ImageView) {
            glideManager.load(url).into(imageView)
        }
    }

}
