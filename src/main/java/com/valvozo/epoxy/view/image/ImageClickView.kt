/*
 * Wraps an ImageRectClickView that is inflated from a layout, and lets callers bind it through
 * setters. Images load through Glide from a URL, a drawable or a resource id. Design width and
 * height are forwarded to the image view, and once both are positive they set its ConstraintLayout
 * dimension ratio. setImageAction clears the old click regions and registers one rectangle per
 * ClickImageAction. A click on a JUMP region starts a fragment for the action's target.
 */
package com.valvozo.epoxy.view.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.epoxy.Padding
import com.valvozo.epoxy.PaddingDp
import com.valvozo.model.ClickImageAction
import com.valvozo.model.ActionType
import com.valvozo.util.startFragment
import com.zx.common.aspect.annotations.Debounce
import com.zx.common.view.ImageRectClickView

class ImageClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    
    /**
     * Looked up once, on first use, which comes after init has inflated the layout, so every
     * setter reaches the same image view.
     */
    private val imageLazy by lazy { findImageRect() }
    
    init {
        inflate(context, R.layout.valvozo_epoxy_image_click, this)
    }
    
    private fun findImageRect(): ImageRectClickView {
        return findViewById(R.id.image)
    }
    
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }
    
    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
    }
    
    fun setImage(url: String?) {
        Glide.with(this).load(url).into(imageLazy)
    }
    
    fun setImage(drawable: Drawable?) {
        Glide.with(this).load(drawable).into(imageLazy)
    }
    
    fun setImage(@DrawableRes resId: Int) {
        Glide.with(this).load(resId).into(imageLazy)
    }
    
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
    }
    
    /**
     * Passes Padding values to setPadding unchanged; the PaddingDp overload converts them through
     * toPadding first.
     */
    fun updatePadding(padding: Padding) {
        setPadding(
            padding.left, padding.top, padding.right, padding.bottom
        )
    }
    
    fun updatePadding(padding: PaddingDp) {
        updatePadding(padding.toPadding())
    }
    
    /**
     * Both design sizes start at 0, which updateAspectRatio treats as unset. Each setter stores
     * its own value and then retries the ratio with the other stored value, so the two setters can
     * be called in either order.
     */
    private var designHeight = 0
    
    fun setDesignHeight(designHeight: Int) {
        imageLazy.setDesignHeight(designHeight)
        this.designHeight = designHeight
        updateAspectRatio(designWidth, this.designHeight)
    }
    
    private var designWidth = 0
    
    /**
     * The ratio is applied only when both sides are positive. For example, width 750 and height
     * 300 give "750:300". A zero or negative side leaves any earlier ratio in place.
     */
    private fun updateAspectRatio(designWidth: Int, designHeight: Int) {
        if (designWidth > 0 && designHeight > 0) {
            imageLazy.apply {
                this.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "${designWidth}:${designHeight}"
                }
            }
        }
    }
    
    fun setDesignWidth(designWidth: Int) {
        imageLazy.setDesignWidth(designWidth)
        this.designWidth = designWidth
        updateAspectRatio(this.designWidth, designHeight)
    }
    
    /**
     * Calls reset before adding regions, so rebinding with null or an empty list leaves no click
     * regions.
     */
    fun setImageAction(imageActionConfig: List<ClickImageAction>?) {
        imageLazy.reset()
        imageActionConfig?.forEach {
            imageLazy.addClickAction(it.location.toRect()) @Debounce(500L) { v ->
                if (it.event.actionType == ActionType.JUMP) {
                    v.startFragment(it.event.target)
                }
            }
        }
    }
}
