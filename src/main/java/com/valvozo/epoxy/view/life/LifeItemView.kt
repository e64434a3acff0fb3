/*
 * Builds one list row by inflating valvozo_epoxy_life_item into this ConstraintLayout and forcing
 * a fixed row height. Setters then push text, icons, colors, visibility and click listeners into
 * the child views. Hint and bottom text show or hide themselves based on their content, while
 * title, description and button keep their current visibility.
 */
package com.valvozo.epoxy.view.life

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvozo.R
import com.zx.common.utils.ExtensionsUtils
import com.zx.common.utils.getColor

class LifeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Resolved on first access, which is after init. Every id must exist in valvozo_epoxy_life_item
     * or the lookup returns null.
     */
    private val imageIcon by lazy { findViewById<ImageView>(R.id.imageIcon) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val tvDesc by lazy { findViewById<TextView>(R.id.tvDesc) }
    private val tvHints by lazy { findViewById<TextView>(R.id.tvHints) }
    private val btnTop by lazy { findViewById<Button>(R.id.btnTop) }
    private val tvBottom by lazy { findViewById<TextView>(R.id.tvBottom) }

    var minRatio: String? = ""
    var maxRatio: String? = ""

    init {
        View.inflate(context, R.layout.valvozo_epoxy_life_item, this)
    }

    // The item always has a fixed height of 110dp
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // The caller's params object is changed in place, so any height the parent asked for, such
        // as WRAP_CONTENT, is replaced before the framework sees it; null skips the change.
        params?.height = ExtensionsUtils.dp2pxDefaultContext(110f)
        super.setLayoutParams(params)
    }

    fun setIconLink(link: String?) {
        // All three icon setters share this Glide chain and differ only in the source type; each
        // call replaces any request still pending on imageIcon.
        Glide.with(this)
            .load(link)
            .apply(RequestOptions.circleCropTransform())
            .into(imageIcon)
    }

    fun setIcon(res: Int) {
        Glide.with(this)
            .load(res)
            .apply(RequestOptions.circleCropTransform())
            .into(imageIcon)
    }

    fun setIconDrawable(drawable: Drawable?) {
        Glide.with(this)
            .load(drawable)
            .apply(RequestOptions.circleCropTransform())
            .into(imageIcon)
    }

    fun setTitle(text: CharSequence?) {
        // Null becomes empty text, but visibility is left unchanged.
        tvTitle.text = text ?: ""
    }

    fun setDesc(text: CharSequence?) {
        tvDesc.text = text ?: ""
    }

    fun setHint(text: CharSequence?) {
        tvHints.text = text ?: ""
        // setHint(null) or setHint("") hides the hint, while setHint("New") shows it.
        tvHints.isVisible = !text.isNullOrEmpty()
    }

    fun setTopButtonText(text: CharSequence?) {
        btnTop.text = text ?: ""
    }

    fun setBottomText(text: CharSequence?) {
        tvBottom.text = text ?: ""
        // This overrides an earlier setBottomTextVisible(true), so call that method afterwards if
        // empty text must stay visible.
        tvBottom.isVisible = !text.isNullOrEmpty()
    }

    fun setBottomTextVisible(visible: Boolean) {
        tvBottom.isVisible = visible
    }

    fun setTopButtonBackgroundRes(res: Int) {
        btnTop.setBackgroundResource(res)
    }

    fun setTopButtonBackgroundDrawable(drawable: Drawable?) {
        btnTop.background = drawable
    }

    fun setTopButtonTextColor(color: Int) {
        btnTop.setTextColor(color)
    }

    fun setTopButtonTextColorRes(color: Int) {
        // Expects a color resource id resolved through getColor; passing a resource id to
        // setTopButtonTextColor would draw it as a raw ARGB value.
        btnTop.setTextColor(getColor(color))
    }

    fun setTopButtonClickListener(click: OnClickListener?) {
        btnTop.setOnClickListener(click)
    }

    fun setBottomTextClickListener(click: OnClickListener?) {
        tvBottom.setOnClickListener(click)
    }

    fun setIconClickListener(click: OnClickListener?) {
        imageIcon.setOnClickListener(click)
    }

    fun setOnItemClickListener(click: OnClickListener?) {
        // Covers the whole row; children that have their own listeners become clickable and handle
        // taps on themselves.
        setOnClickListener(click)
    }
}
