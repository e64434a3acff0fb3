/*
 * A banner block that inflates a layout holding a looping CycleViewPager2 over a background
 * ImageView and feeds the pager from a public SimpleEpoxyController. Colors and auto turning are
 * only stored by their setters. They take effect when setupBanner builds the pager through
 * CycleViewPager2Helper, so they must be set before that first call. Data goes in through
 * setBannerData, and scrollBanner starts or stops turning afterwards. The background image and
 * height can be changed at any time.
 */
package com.valvozo.epoxy.view.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.SimpleEpoxyController
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.view.adapter.AdapterWrapper
import com.valtavel.cycleviewpager2.CycleViewPager2
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.view.ViewFilter
import com.zx.common.utils.view.ViewFinder

class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy so that findViewById runs on first use, after init has inflated the layout that holds
     * these ids.
     */
    private val bannerLazy = lazy { findViewById<CycleViewPager2>(R.id.banner) }
    private val banner by bannerLazy
    private val backgroundImageLazy = lazy { findViewById<ImageView>(R.id.image) }
    private val backgroundImage by backgroundImageLazy
    val controller = SimpleEpoxyController()
    private var autoTurning = true
    private var selectedColor = Color.WHITE
    private var unselectedColor = Color.parseColor("#aaffffff")

    init {
        inflate(context, R.layout.valvozo_epoxy_banner_with_image, this)
        // Makes the first RecyclerView found inside the inflated layout non-focusable; if none is
        // found, nothing happens.
        ViewFinder.findView(this, RecyclerView::class.java, AllViewsFilter)?.apply {
            isFocusableInTouchMode = false
            isFocusable = false
        }
    }

    @JvmOverloads
    fun setBackgroundImageRes(resId: Int = R.drawable.valvozo_shape_home_arc_bg) {
        Glide.with(this).load(resId).into(backgroundImage)
    }

    fun resetBackgroundImageRes() = setBackgroundImageRes()

    @JvmOverloads
    fun setHeight(height: Int = ExtensionsUtils.dp2pxApp(150)) {
        // The non-null cast throws if the view has no layout params yet, so call this only once a
        // parent has given it params.
        val layoutParams = getLayoutParams() as ViewGroup.LayoutParams
        layoutParams.height = height
        setLayoutParams(layoutParams)
    }

    fun resetHeight() = setHeight()

    fun setBackgroundImage(drawable: Drawable?) {
        Glide.with(this).load(drawable).into(backgroundImage)
    }

    @JvmOverloads
    fun setBannerAutoTurning(canAutoTurning: Boolean = true) {
        autoTurning = canAutoTurning
    }

    fun enableAutoTurning() = setBannerAutoTurning()

    // Matches any view, so the first RecyclerView found is taken
    private object AllViewsFilter : ViewFilter<RecyclerView> {
        override fun test(view: RecyclerView): Boolean {
            return true
        }
    }

    @JvmOverloads
    fun setBannerData(data: List<EpoxyModel<*>> = ArrayList()) {
        controller.setModels(data)
    }

    fun clearBannerData() = setBannerData()

    @JvmOverloads
    fun setDotsIndicatorSelectColor(@ColorInt color: Int = Color.WHITE) {
        selectedColor = color
    }

    fun resetDotsIndicatorSelectColor() = setDotsIndicatorSelectColor()

    @JvmOverloads
    fun setDotsIndicatorUnselectedColor(@ColorInt color: Int = Color.parseColor("#aaffffff")) {
        unselectedColor = color
    }

    fun resetDotsIndicatorUnselectedColor() = setDotsIndicatorUnselectedColor()

    // Wires the looping banner to the controller once, with dots and optional auto turning
    fun setupBanner() {
        // The adapter acts as a built-once flag: once it is set, later calls do nothing, so color
        // or auto turning changes made afterwards are ignored.
        val adapter = banner.getAdapter()
        if (adapter == null) {
            // The Epoxy adapter is wrapped in AdapterWrapper before being handed to the helper;
            // dot sizes are converted from dp with the default context.
            val builder = com.valtavel.cycleviewpager2.CycleViewPager2Helper(banner)
                .setAdapter(AdapterWrapper(controller.adapter))
                .setDotsIndicator(
                    ExtensionsUtils.dp2pxDefaultContext(4f),
                    selectedColor,
                    unselectedColor,
                    ExtensionsUtils.dp2pxDefaultContext(8f),
                    0,
                    ExtensionsUtils.dp2pxDefaultContext(17f),
                    0,
                    1
                )
            if (autoTurning) {
                // Turns every 3000 ms when auto turning is enabled.
                builder.setAutoTurning(3000L)
            }
            builder.build()
            // Applies the same flag and 3000 ms interval directly on the pager after it is built.
            banner.setAutoTurning(autoTurning, 3000L)
        }
    }

    /**
     * 0 starts auto turning and 1 stops it; any other value is ignored.
     */
    fun scrollBanner(indicator: Int) {
        when (indicator) {
            0 -> {
                banner.startAutoTurning()
            }
            1 -> {
                banner.stopAutoTurning()
            }
        }
    }
}
