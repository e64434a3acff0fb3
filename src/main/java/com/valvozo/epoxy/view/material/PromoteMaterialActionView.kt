/*
 * Builds a promotion material action bar: the constructor inflates its layout directly into this
 * ConstraintLayout. Setters then load the icon through Glide and set texts, text sizes,
 * visibility, the view's own padding and the inner container's size. Each padding and size setter
 * has a sync twin that rewrites the current value unchanged.
 */
package com.valvozo.epoxy.view.material

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.valvozo.R
import com.valvozo.epoxy.Padding
import com.valvozo.epoxy.PaddingDp

/**
 *@ClassName: PromoteMaterialActionView
 *@Description: 推广素材操作栏
 */
class PromoteMaterialActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val container by lazy { findViewById<ViewGroup>(R.id.container) }
    private val imageIcon by lazy { findViewById<ImageView>(R.id.imageIcon) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvSubTitle by lazy { findViewById<TextView>(R.id.tvSubTitle) }
    private val tvTips by lazy { findViewById<TextView>(R.id.tvTips) }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.valvozo_epoxy_promote_material_action_view, this, true)
    }

    fun setContentPaddingDp(padding: PaddingDp) {
        setContentPadding(padding.toPadding())
    }

    @JvmOverloads
    fun setContentPadding(
        padding: Padding = Padding(
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom
        )
    ) {
        // Pads this view itself rather than container; with no argument, the default Padding is
        // read from the current padding at call time, so syncContentPadding reapplies what is
        // already set.
        this.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun syncContentPadding() = setContentPadding()

    @JvmOverloads
    fun setContainerWidth(width: Int = container.layoutParams.width) {
        // updateLayoutParams writes the params back through setLayoutParams, so even an unchanged
        // width triggers a new layout; values may be pixels or MATCH_PARENT/WRAP_CONTENT.
        container.updateLayoutParams {
            this.width = width
        }
    }

    fun syncContainerWidth() = setContainerWidth()

    @JvmOverloads
    fun setContainerHeight(height: Int = container.layoutParams.height) {
        container.updateLayoutParams {
            this.height = height
        }
    }

    fun syncContainerHeight() = setContainerHeight()

    fun setImageIcon(@DrawableRes icon: Int) {
        // No circle crop is applied, so the image keeps its own shape.
        Glide.with(this).load(icon).into(imageIcon)
    }

    fun setImageIconUrl(url: String?) {
        Glide.with(this).load(url).into(imageIcon)
    }

    fun setTitle(text: CharSequence?) {
        tvTitle.text = text
    }

    @JvmOverloads
    fun setTitleVisible(visible: Boolean = true) {
        tvTitle.isVisible = visible
    }

    /**
     * There is no hide counterpart; use setTitleVisible(false) instead.
     */
    fun showTitle() = setTitleVisible()

    fun setTitleSize(sp: Float) {
        // The textSize setter takes scaled sp, so setTitleSize(14f) gives 14sp that follows the
        // user's font scale.
        tvTitle.textSize = sp
    }

    fun setSubTitle(text: CharSequence?) {
        tvSubTitle.text = text
    }

    fun setSubTitleSize(sp: Float) {
        tvSubTitle.textSize = sp
    }

    @JvmOverloads
    fun setSubTitleVisible(visible: Boolean = true) {
        tvSubTitle.isVisible = visible
    }

    fun showSubTitle() = setSubTitleVisible()

    fun setClickTips(text: CharSequence?) {
        tvTips.text = text
    }

    fun setClickTipsSize(sp: Float) {
        tvTips.textSize = sp
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
    }

}
