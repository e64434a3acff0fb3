/*
 * A title bar with a left icon slot and a centered text title, built on TitleView's left and
 * center slots. The icon and title views are inflated lazily the first time the tvTitle and
 * navigationIcon getters are read, so each setter that touches them creates them on demand. A
 * click on stubLeft runs whatever navigationClickListener currently holds. XML attributes for the
 * title, the icon and the title color are applied once, at construction.
 */
package com.valvozo.view.title

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.findFragment
import com.valvozo.R
import com.zx.common.base.FragmentBase
import com.zx.common.utils.getColor
import com.zx.common.utils.getString
import com.zx.common.utils.view.ActivityUtils
import kotlin.jvm.JvmOverloads

open class LeftBackCenterTextTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TitleView(context, attrs, defStyleAttr) {

    /**
     * Read once, it inflates the center layout through addCenterView and caches the view. The cast
     * throws if that layout's root is not a TextView.
     */
    private var tvTitle: TextView? = null
        get() {
            if (field != null) {
                return field
            }
            field = addCenterView(CenterTextInflater) as TextView
            return field
        }

    /**
     * Same lazy pattern for the left slot, which must inflate to an ImageView.
     */
    private var navigationIcon: ImageView? = null
        get() {
            if (field != null) {
                return field
            }
            field = addLeftView(LeftIconInflater) as ImageView
            return field
        }

    override fun setLogo(resId: Int) {

    }

    override fun setLogo(drawable: Drawable?) {

    }

    /**
     * The superclass is only given 0, and the real resource goes to tvTitle.
     */
    override fun setTitle(resId: Int) {
        super.setTitle(0)
        tvTitle?.setText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle("")
        tvTitle?.text = title
    }

    override fun setTitleTextColor(color: ColorStateList) {
        tvTitle?.setTextColor(color)
    }

    override fun setTitleTextColor(color: Int) {
        tvTitle?.setTextColor(color)
    }

    override fun setNavigationIcon(icon: Drawable?) {
        navigationIcon?.setImageDrawable(icon)
    }

    override fun setNavigationIcon(resId: Int) {
        navigationIcon?.setImageResource(resId)
    }

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        // Replaces the whole click action, including the default pop-or-back behavior. A null
        // listener makes clicks do nothing.
        navigationClickListener = NavigationClickWrapper(listener)
    }

    override fun setNavigationContentDescription(description: CharSequence?) {
        navigationIcon?.contentDescription = description
    }

    override fun setNavigationContentDescription(resId: Int) {
        navigationIcon?.contentDescription = getString(resId)
    }

    override fun setCollapsible(collapsible: Boolean) {

    }

    override fun setCollapseIcon(icon: Drawable?) {

    }

    override fun setCollapseIcon(resId: Int) {

    }

    override fun setCollapseContentDescription(description: CharSequence?) {

    }

    override fun setCollapseContentDescription(resId: Int) {

    }

    // Pops the hosting fragment; falls back to the activity's back press when that fails
    private var navigationClickListener: (View) -> Unit = {
        try {
            // findFragment throws when no fragment hosts this view. If findActivityByView then
            // yields null, the click is ignored.
            findFragment<FragmentBase>().pop()
        } catch (e: Throwable) {
            ActivityUtils.findActivityByView(this)?.onBackPressed()
        }
    }

    /**
     * Adapts a nullable OnClickListener to the function type stored in navigationClickListener. A
     * null listener becomes a no-op.
     */
    private class NavigationClickWrapper(private val listener: OnClickListener?) : (View) -> Unit {
        override fun invoke(p1: View) {
            listener?.onClick(p1)
        }
    }

    /**
     * Runs after the property initializers declared above it, so navigationClickListener already
     * holds the default action when init wires the click.
     */
    init {
        init(context, attrs)
    }

    /**
     * Same effect as setNavigationOnClickListener, but it returns this for chaining.
     */
    fun setBackClickListener(listener: OnClickListener?): LeftBackCenterTextTitleView {
        this.navigationClickListener = BackClickWrapper(listener)
        return this
    }

    fun setLeftIconDrawable(drawable: Drawable?): LeftBackCenterTextTitleView {
        navigationIcon?.setImageDrawable(drawable)
        return this
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
    }

    override fun setBackgroundColor(color: Int) {
        // Color.TRANSPARENT is 0, so this call cannot clear the background. The current one stays.
        if (color == Color.TRANSPARENT) {
            return
        }
        super.setBackgroundColor(color)
    }

    override fun setBackgroundResource(resid: Int) {
        // An id of 0 is ignored rather than removing the background.
        if (resid == 0) {
            return
        }
        super.setBackgroundResource(resid)
    }

    /**
     * Same adapter as NavigationClickWrapper, used by setBackClickListener.
     */
    private class BackClickWrapper(private val listener: OnClickListener?) : (View) -> Unit {
        override fun invoke(p1: View) {
            listener?.onClick(p1)
        }
    }

    /**
     * With no argument, the default back drawable is shown. Passing 0 clears the icon instead.
     */
    @JvmOverloads
    fun setLeftIcon(@DrawableRes iconRes: Int = R.drawable.valvozo_black_back): LeftBackCenterTextTitleView{
        if (iconRes != 0) {
            navigationIcon?.setImageResource(iconRes)
        } else {
            navigationIcon?.setImageDrawable(null)
        }
        return this
    }

    fun setTitleColor(@ColorInt color: Int): LeftBackCenterTextTitleView {
        // A color int of 0 (transparent) is skipped, so the current title color stays.
        if (color != 0) {
            tvTitle?.setTextColor(color)
        }
        return this
    }

    @JvmOverloads
    fun setTitleColorRes(@ColorRes colorRes: Int = R.color.valvozo_text_black): LeftBackCenterTextTitleView {
        // 0 leaves the color unchanged. The no-argument overload applies valvozo_text_black.
        if (colorRes == 0) {
            return this
        }
        tvTitle?.setTextColor(getColor(colorRes))
        return this
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The lambda reads navigationClickListener on each click, so later calls to
        // setBackClickListener or setNavigationOnClickListener take effect without re-registering.
        stubLeft.setOnClickListener { navigationClickListener(it) }
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.LeftBackCenterTextTitleView)
        // Each attribute is applied only when present. A title here goes through
        // setTitle(CharSequence), which inflates tvTitle.
        typeArray.getString(R.styleable.LeftBackCenterTextTitleView_title)?.let(::setTitle)
        typeArray.getDrawable(R.styleable.LeftBackCenterTextTitleView_leftIcon)?.let(::setLeftIconDrawable)

        // Without this check the color would always be set. With it, an absent attribute leaves
        // the title color untouched.
        if (typeArray.hasValue(R.styleable.LeftBackCenterTextTitleView_titleColor)) {
            val titleColor = typeArray.getColor(R.styleable.LeftBackCenterTextTitleView_titleColor, getColor(R.color.valvozo_text_black))
            setTitleColor(titleColor)
        }
        // Must follow all reads, because the TypedArray cannot be used after recycle.
        typeArray.recycle()
    }

    /**
     * attachToRoot is false, so root only supplies layout params and the view comes back
     * unattached. The context argument is ignored in favor of root.context.
     */
    private object CenterTextInflater : (Context, FrameLayout) -> View {
        override fun invoke(p1: Context, p2: FrameLayout): View {
            return inflateCenterTextView(p1, p2)
        }

        private fun inflateCenterTextView(@Suppress("UNUSED_PARAMETER") context: Context, root: FrameLayout): View {
            return LayoutInflater.from(root.context).inflate(R.layout.valvozo_layout_simple_title_center_text, root, false)
        }
    }

    /**
     * Same inflation pattern for the left icon layout.
     */
    private object LeftIconInflater : (Context, FrameLayout) -> View {
        override fun invoke(p1: Context, p2: FrameLayout): View {
            return inflateLeftIconView(p1, p2)
        }

        private fun inflateLeftIconView(@Suppress("UNUSED_PARAMETER") context: Context, root: FrameLayout): View {
            return LayoutInflater.from(root.context).inflate(R.layout.valvozo_layout_simple_title_left_icon, root, false)
        }
    }
}
