/*
 * Toolbar that inflates a layout with left, center, right and status slots and lets callers place
 * one view in each of the first three, replacing any earlier one. Slots are looked up lazily and
 * cached, so the first access inflates the layout. On attach it records itself under the titleView
 * tag on its enclosing FragmentBase and ActivityBase, and hides itself when an ancestor fragment
 * holds a different visible TitleView; on detach it clears those tags.
 */
package com.valvozo.view.title

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment

import com.valvozo.R
import com.zx.common.base.ActivityBase
import com.zx.common.base.FragmentBase
import com.zx.common.utils.view.ActivityUtils

open class TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {
    /**
     * Any height of zero or below, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), is replaced by
     * the actionBarSize dimension in pixels.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (params != null && params.height <= 0) {
            params.height = resources.getDimensionPixelSize(R.dimen.actionBarSize)
        }
        super.setLayoutParams(params)
    }

    private var container: View? = null
    /**
     * With this as root, the layout is attached to the toolbar and the root is returned; caching
     * it keeps the layout from being inflated twice.
     */
    private fun getContainer(): View =
        container ?: View.inflate(context, R.layout.valvozo_layout_title_view, this).also {
            container = it
        }

    private var leftStub: FrameLayout? = null
    /**
     * Each slot getter looks up its FrameLayout once and caches it; the other three getters follow
     * the same pattern.
     */
    val stubLeft: FrameLayout
        get() = leftStub ?: getContainer().findViewById<FrameLayout>(R.id.stubLeft).also {
            leftStub = it
        }

    private var centerStub: FrameLayout? = null
    val stubCenter: FrameLayout
        get() = centerStub ?: getContainer().findViewById<FrameLayout>(R.id.stubCenter).also {
            centerStub = it
        }

    private var rightStub: FrameLayout? = null
    val stubRight: FrameLayout
        get() = rightStub ?: getContainer().findViewById<FrameLayout>(R.id.stubRight).also {
            rightStub = it
        }

    private var statusStub: FrameLayout? = null
    val stubStatus: FrameLayout
        get() = statusStub ?: getContainer().findViewById<FrameLayout>(R.id.statusView).also {
            statusStub = it
        }

    private var leftView: View? = null
    /**
     * The previously added left view is removed before the new one is added, so the slot holds one
     * tracked view; a view without layout params gets wrap_content, vertically centered.
     */
    open fun addLeftView(option: (Context, FrameLayout) -> View): View {
        val view = option(context, stubLeft)
        leftView?.let {
            stubLeft.removeView(it)
        }
        stubLeft.addView(view, view.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER_VERTICAL
        })
        leftView = view
        return view
    }

    private var rightView: View? = null
    open fun addRightView(option: (Context, FrameLayout) -> View): View {
        val view = option(context, stubRight)
        rightView?.let {
            stubRight.removeView(it)
        }
        // Works the same way as the left slot, but the default params carry no gravity.
        stubRight.addView(view, view.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.NO_GRAVITY
        })
        rightView = view
        return view
    }

    private var centerView: View? = null
    open fun addCenterView(option: (Context, FrameLayout) -> View): View {
        val view = option(context, stubCenter)
        centerView?.let {
            stubCenter.removeView(it)
        }
        // Default params here center the view both ways within the slot.
        stubCenter.addView(view, view.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        })
        centerView = view
        return view
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Visibility is reevaluated on every attach, so a reattached title can be hidden again.
        updateVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // findFragment throws when the view is not inside a fragment, hence runCatching; the
        // fragment tag is cleared without checking that it points to this view.
        runCatching { findFragment<Fragment>() as? FragmentBase }.getOrNull()?.let {
            it.removeTag(R.id.titleView)
        }
        // The activity tag is cleared only while it still refers to this view.
        ActivityUtils.findAppCompatActivity(this).let {
            (it as? ActivityBase)?.let { activity ->
                if (activity.getTag<TitleView>(R.id.titleView) === this) activity.removeTag(R.id.titleView)
            }
        }
    }

    /** Registers this title and hides it when an enclosing fragment or the activity already shows another visible one. */
    private fun updateVisibility() {
        // Registers on its own fragment, then walks parentFragment upward; the first ancestor
        // whose tag holds another visible TitleView hides this one and ends the method before the
        // activity is touched.
        runCatching { findFragment<Fragment>() as? FragmentBase }.getOrNull()?.let { selfFragment ->
            selfFragment.setTag(R.id.titleView, this)
            var fragment = selfFragment.parentFragment as? FragmentBase
            while (fragment != null) {
                val single = fragment.getTag(R.id.titleView) as? TitleView
                when {
                    single !== this && single?.visibility == VISIBLE -> {
                        visibility = View.GONE
                        return
                    }
                    else -> {
                        fragment = fragment.parentFragment as? FragmentBase
                    }
                }
            }
        }
        ActivityUtils.findAppCompatActivity(this).let {
            (it as? ActivityBase)?.apply {
                setTag(R.id.titleView, this@TitleView)
                val single = getTag(R.id.titleView) as? TitleView
                if (single !== this@TitleView && single?.visibility == VISIBLE) {
                    visibility = View.GONE
                }
            }
        }
    }
}
