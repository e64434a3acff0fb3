/*
 * Binds a GoodsImageShareDto into a share-image cell. The check button mirrors the item's
 * selection, a flag view appears when the image should be decoded, and the image loads through
 * glideManager. Tapping the button toggles selection and tapping the image shares it, both through
 * the ShareViewModel given to the constructor, which each listener reaches through shareItem. Each
 * listener's invoke wraps itself, the view and a join point into CheckClickCall or ImageClickCall.
 * It passes that, with its 500 ms @Debounce annotation, to DebounceAspect.
 */
package com.valvozo.fans

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.valvozo.model.GoodsImageShareDto
import com.valvozo.module.main.home.share.ShareViewModel
import com.valvozo.util.glideManager
import com.valvozo.util.toDimension
import com.welmetro.recycler.ItemModel
import com.welmetro.recycler.PositionedDataWrapper
import com.welmetro.recycler.SimpleItemBinder
import com.zx.common.aspect.DebounceAspect
import com.zx.common.aspect.annotations.Debounce
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class ShareGoodsImageItem(private val viewmodel: ShareViewModel) : SimpleItemBinder<GoodsImageShareDto>() {
    private val roundedCorners = toDimension(4f)
    /**
     * One options object is reused for every image: a fit-center transform plus the roundedCorners
     * transformation, with the loading drawable as both placeholder and error image.
     */
    private val requestOptions = RequestOptions.fitCenterTransform()
        .placeholder(R.drawable.valvozo_goods_img_loading)
        .error(R.drawable.valvozo_goods_img_loading)
        .transform(roundedCorners)

    /**
     * All items share one layout.
     */
    override fun computeViewType(item: PositionedDataWrapper<GoodsImageShareDto>) = R.layout.valvozo_layout_item_share_goods_images

    override fun bindItem(bundle: ItemModel<GoodsImageShareDto>) {
        bundle.findView<Button?>(R.id.btnCheck)?.apply {
            // Selection is read only here, at bind time. The click goes to the view model and does
            // not flip isSelected itself.
            isSelected = bundle.data.isSelected()
            // A fresh listener per bind captures the binder and this bundle, so a recycled cell
            // acts on the item it currently shows.
            setOnClickListener(CheckClickListener(this@ShareGoodsImageItem, bundle))
        }

        // The flag uses GONE rather than INVISIBLE, so it takes no space when isShouldDecode is
        // false.
        bundle.findView<View?>(R.id.tvFlag)?.visibility =
            if (bundle.data.isShouldDecode()) {
                View.VISIBLE
            } else {
                View.GONE
            }

        bundle.findView<ImageView?>(R.id.image)?.apply {
            glideManager
                .load(bundle.data.url)
                .apply(requestOptions)
                .into(this)
            setOnClickListener(ImageShareClickListener(this@ShareGoodsImageItem, bundle))
        }
    }

    /**
     * Check-button listener; it keeps the binder to reach its view model and the bundle to know
     * which item to toggle.
     */
    internal class CheckClickListener(private val shareItem: ShareGoodsImageItem, private val bundle: ItemModel<GoodsImageShareDto>) : View.OnClickListener {
        override fun onClick(view: View) {
            invoke(view)
        }

        // Hands the click to DebounceAspect, which runs onCheckClick through CheckClickCall
        @Debounce(500)
        fun invoke(it: View) {
            val joinPoint = Factory.makeJP(joinPointStatic, this, this, it)
            val aspect = DebounceAspect.aspectOf()
            // State must stay in the order listener, view, join point, which is how
            // CheckClickCall.run reads it by index.
            val proceedingJoinPoint = CheckClickCall(arrayOf<Any>(this, it, joinPoint)).linkClosureAndJoinPoint(69648)
            var debounce = debounceAnnotation
            // The annotation is found by reflection only on the first click and is then cached in
            // the companion, shared by all CheckClickListener instances.
            if (debounce == null) {
                debounce = CheckClickListener::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)
                debounceAnnotation = debounce
            }
            aspect.debounce(proceedingJoinPoint, debounce as Debounce)
        }

        companion object {
            private var debounceAnnotation: Annotation? = null
            private lateinit var joinPointStatic: JoinPoint.StaticPart

            /**
             * Runs when the class is initialized, before any instance exists, so joinPointStatic
             * is set before invoke reads it.
             */
            init {
                initJoinPoint()
            }

            private fun initJoinPoint() {
                val factory = Factory("GoodsImageShareItem.kt", CheckClickListener::class.java)
                joinPointStatic = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "invoke",
                        "com.valvozo.item.GoodsImageShareItem\$bind\$\$inlined\$let\$lambda\$1",
                        "android.view.View",
                        "it",
                        "",
                        "void"
                    ),
                    34
                )
            }

            /**
             * Reached through CheckClickCall; it toggles selection of this cell's item in the view
             * model.
             */
            @JvmStatic
            fun onCheckClick(listener: CheckClickListener, it: View, joinPoint: JoinPoint) {
                listener.shareItem.viewmodel.toggleImageSelection(listener.bundle.data)
            }
        }
    }

    /**
     * Image listener with the same debounce path as CheckClickListener, but with its own companion
     * cache and ImageClickCall.
     */
    internal class ImageShareClickListener(private val shareItem: ShareGoodsImageItem, private val bundle: ItemModel<GoodsImageShareDto>) : View.OnClickListener {
        override fun onClick(view: View) {
            invoke(view)
        }

        // Hands the click to DebounceAspect, which runs onImageClick through ImageClickCall
        @Debounce(500)
        fun invoke(it: View) {
            val joinPoint = Factory.makeJP(joinPointStatic, this, this, it)
            val aspect = DebounceAspect.aspectOf()
            // The order listener, view, join point matches what ImageClickCall.run casts by index.
            val proceedingJoinPoint = ImageClickCall(arrayOf<Any>(this, it, joinPoint)).linkClosureAndJoinPoint(69648)
            var debounce = debounceAnnotation
            if (debounce == null) {
                debounce = ImageShareClickListener::class.java.getDeclaredMethod("invoke", View::class.java).getAnnotation(Debounce::class.java)
                debounceAnnotation = debounce
            }
            aspect.debounce(proceedingJoinPoint, debounce as Debounce)
        }

        companion object {
            private var debounceAnnotation: Annotation? = null
            private lateinit var joinPointStatic: JoinPoint.StaticPart

            init {
                initJoinPoint()
            }

            private fun initJoinPoint() {
                val factory = Factory("GoodsImageShareItem.kt", ImageShareClickListener::class.java)
                joinPointStatic = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11",
                        "invoke",
                        "com.valvozo.item.GoodsImageShareItem\$bind\$\$inlined\$let\$lambda\$2",
                        "android.view.View",
                        "it",
                        "",
                        "void"
                    ),
                    43
                )
            }

            /**
             * Reached through ImageClickCall; it passes the clicked view and the item to the view
             * model's shareImage.
             */
            @JvmStatic
            fun onImageClick(listener: ImageShareClickListener, it: View, joinPoint: JoinPoint) {
                listener.shareItem.viewmodel.shareImage(it, listener.bundle.data)
            }
        }
    }
}
