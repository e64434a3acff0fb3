/*
 * A vertical LinearLayout that stacks a ViewPager2 above a dots indicator attached to that pager.
 * The pager's pages come from a SimpleEpoxyController's adapter. setModels pushes models into the
 * controller and then tells the indicator the new page count and current page, so callers should
 * go through it rather than the controller. The orientation setters forward to the pager, and the
 * padding setters forward to the layout itself.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.SimpleEpoxyController
import com.valvozo.R
import com.valvozo.epoxy.Padding
import com.valvozo.epoxy.PaddingDp
import com.valvozo.util.attachToViewPager
import com.valtavel.cycleviewpager2.indicator.DotsIndicator
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor

class ViewPagerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewPager = ViewPager2(context)
    private val controller = SimpleEpoxyController()
    private val dotsIndicator = DotsIndicator(context)

    init {
        orientation = VERTICAL
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Leaves a 6dp gap between the pager content and the dots added below it.
        viewPager.setPadding(0, 0, 0, ExtensionsUtils.dp2pxApp(6))
        gravity = Gravity.CENTER_HORIZONTAL
        viewPager.adapter = controller.adapter
        dotsIndicator.attachToViewPager(viewPager)
        dotsIndicator.setDirection(1)
        dotsIndicator.setRadius(ExtensionsUtils.dp2pxApp(4))
        dotsIndicator.setDotsPadding(ExtensionsUtils.dp2pxApp(8))
        dotsIndicator.setSelectedColor(getColor(R.color.valvozo_red))
        dotsIndicator.setUnSelectedColor(Color.parseColor("#33000000"))
        // The indicator view is added after the pager, so in this vertical layout it sits
        // underneath it.
        addView(dotsIndicator.getIndicatorView())
    }

    /**
     * With no argument the pager's current orientation is reapplied, which is how resetOrientation
     * leaves it unchanged.
     */
    @JvmOverloads
    fun setViewOrientation(orientation: Int = viewPager.orientation) {
        viewPager.orientation = orientation
    }

    fun resetOrientation() = setViewOrientation()

    fun setHorizontalOrientation() = setViewOrientation(ViewPager2.ORIENTATION_HORIZONTAL)

    fun setModels(models: List<EpoxyModel<*>>) {
        controller.setModels(models)
        // models.size is the page count; an empty list passes zero together with whatever page the
        // pager currently reports.
        dotsIndicator.onChanged(models.size, viewPager.currentItem)
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        super.setBackgroundColor(color)
    }

    override fun setBackgroundResource(@DrawableRes resid: Int) {
        super.setBackgroundResource(resid)
    }

    /**
     * The default builds a Padding from the current padding values, so the no-argument call
     * reapplies them unchanged.
     */
    @JvmOverloads
    fun setPadding(padding: Padding = Padding(paddingLeft, paddingTop, paddingRight, paddingBottom)) {
        setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun setPaddingDp(paddingDp: PaddingDp) {
        setPadding(paddingDp.toPadding())
    }
}
