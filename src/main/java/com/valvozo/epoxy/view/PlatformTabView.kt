/*
 * Draws a three-tab selector made of three TextViews and an indicator image that slides to the
 * chosen tab. Setters only store the colors, backgrounds, labels and left icon, and refreshTabs
 * applies them when refresh is called or the selection changes. Both tab clicks and
 * setCurrentIndex first shift the indicator while currentIndex still holds the old tab. Then
 * selectTab updates currentIndex, restyles all three tabs and notifies the listener. The selected
 * tab's label is prefixed with an icon span.
 */
package com.valvozo.epoxy.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvozo.R
import com.valvozo.view.span.TagSpan
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor
import com.zx.common.utils.getDrawable

/**
 * 平台切换组件
 */
class PlatformTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvTab1 by lazy { findViewById<TextView>(R.id.tv1) }
    private val tvTab2 by lazy { findViewById<TextView>(R.id.tv2) }
    private val tvTab3 by lazy { findViewById<TextView>(R.id.tv3) }
    private val indicator by lazy { findViewById<ImageView>(R.id.image1) }

    private var selectedTextBackground: Drawable? = null
    private var textBackground: Drawable? = null

    /**
     * Color settings stay 0, which is fully transparent, until a setter assigns them.
     */
    @ColorInt
    private var selectedTextColor: Int = 0

    @ColorInt
    private var textColor: Int = 0
    /**
     * One label per tab; a null entry shows an empty label on an unselected tab.
     */
    private val texts = arrayOfNulls<CharSequence>(3)

    private var currentIndex = 0
    private var selectedLeftIconRes = 0
    private var tabClickListener: ItemClickListener? = null

    init {
        inflate(context, R.layout.valvozo_epoxy_item_platfrom_tab, this)
        setPadding(0, ExtensionsUtils.dp2pxApp(14), 0, ExtensionsUtils.dp2pxApp(14))
        // currentIndex is still 0 here, so both calls return at once and no styling happens until
        // refresh.
        setIndicator(currentIndex)
        selectTab(currentIndex)

        tvTab1.setOnClickListener {
            setIndicator(0)
            selectTab(0)
        }

        tvTab2.setOnClickListener {
            setIndicator(1)
            selectTab(1)
        }

        tvTab3.setOnClickListener {
            setIndicator(2)
            selectTab(2)
        }
    }

    /**
     * Prepends two spaces and places a TagSpan over the first one, so the icon sits before a gap
     * and the label; a null label leaves only the spaces.
     */
    private fun withLeftIcon(sequence: CharSequence?): CharSequence {
        val str: SpannableStringBuilder = SpannableStringBuilder().also {
            it.append("${" "}${" "}${sequence ?: ""}")
            it.setSpan(TagSpan(context, selectedLeftIconRes), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return SpannedString(str)
    }

    private fun selectTab(index: Int) {
        // Tapping the tab that is already selected does nothing, and the listener is not called.
        if (currentIndex == index) {
            return
        }
        currentIndex = index
        refreshTabs()
        tabClickListener?.onItemClick(tabAt(currentIndex), currentIndex)
    }

    /**
     * setIndicator has to run before selectTab, because it reads currentIndex as the tab the
     * indicator starts from.
     */
    fun setCurrentIndex(index: Int) {
        setIndicator(index)
        selectTab(index)
    }

    private fun refreshTabs() {
        for (index in 0 until 3) {
            tabAt(index).apply {
                if (currentIndex == index) {
                    setTextColor(this@PlatformTabView.selectedTextColor)
                    background = this@PlatformTabView.selectedTextBackground
                    text = withLeftIcon(texts[index])
                } else {
                    setTextColor(this@PlatformTabView.textColor)
                    background = this@PlatformTabView.textBackground
                    text = texts[index]
                }
            }
        }
    }

    fun refresh() {
        // Posted so the tab positions are read after layout; it sets an absolute offset from the
        // first tab, so with left edges of 0, 120 and 240 and tab 2 selected, translationX becomes
        // 240.
        post { indicator.translationX = (tabAt(currentIndex).left - tvTab1.left).toFloat() }
        refreshTabs()
    }

    /**
     * Any index other than 1 or 2 maps to the first tab.
     */
    private fun tabAt(index: Int) = when (index) {
        1 -> tvTab2
        2 -> tvTab3
        else -> tvTab1
    }

    fun setSelectedTextColor(@ColorInt color: Int) {
        selectedTextColor = color
    }

    fun setSelectedTextColorRes(@ColorRes colorRes: Int) {
        selectedTextColor = getColor(colorRes)
    }

    fun setSelectedTextBackgroundRes(@DrawableRes res: Int) {
        selectedTextBackground = getDrawable(res)
    }

    fun setSelectedTextBackground(drawable: Drawable?) {
        selectedTextBackground = drawable
    }

    fun setTextBackgroundRes(@DrawableRes res: Int) {
        textBackground = getDrawable(res)
    }

    fun setTextBackground(drawable: Drawable?) {
        textBackground = drawable
    }

    fun setTextColor(@ColorInt color: Int) {
        textColor = color
    }

    fun setTextColorRes(@ColorRes colorRes: Int) {
        textColor = getColor(colorRes)
    }

    fun setTabClickListener(tabClickListener: ItemClickListener?) {
        this.tabClickListener = tabClickListener
    }

    fun setFirstText(msg: CharSequence?) {
        texts[0] = msg
    }

    fun setSecondText(text: CharSequence?) {
        texts[1] = text
    }

    fun setThirdText(text: CharSequence?) {
        texts[2] = text
    }

    fun setIndicatorDrawable(drawable: Drawable?) {
        indicator.setImageDrawable(drawable)
    }

    fun setSelectedLeftDrawableRes(@DrawableRes drawableRes: Int) {
        selectedLeftIconRes = drawableRes
    }

    fun setIndicatorRes(@DrawableRes drawableRes: Int) {
        indicator.setImageResource(drawableRes)
    }

    private fun setIndicator(to: Int) {
        if (currentIndex == to) {
            return
        }
        // Shifts by the difference between the two tabs' left edges; going from left edge 0 to
        // left edge 240 adds 240, and before layout all edges are 0, so nothing moves.
        indicator.translationX = indicator.translationX + (tabAt(to).left - tabAt(currentIndex).left)
    }

    fun setSelectedTextBackgroundColor(@ColorInt color: Int) {
        selectedTextBackground = ColorDrawable(color)
    }

    fun setTextBackgroundColor(@ColorInt color: Int) {
        textBackground = ColorDrawable(color)
    }

}
