/*
 * Wraps one floating layer's root view, which sits inside an attach FrameLayout over a parent view
 * group. It offers view lookup, hit testing against the views in childViews, and a show/hide
 * presenter. The presenter writes showRequested on the shared LayerState. It changes the view's
 * visibility, then notifies the layer's back-press helper on show, or its touch helper on hide,
 * but only while the view is attached to a window.
 */
package com.zx.common.layer.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat

/**
 * 负责管理浮层视图的类
 */
class LayerHost(
    private val parentView: ViewGroup,
    private val attachLayout: FrameLayout,
    // 该浮层的根视图
    val layerView: View,
    private val stateHandler: LayerState
) {

    private val context: Context = parentView.context

    /**
     * 显隐控制器
     */
    val presenter: Overlay = VisibilityPresenter()

    /**
     * 子视图，用于命中判断
     */
    internal val childViews = ArrayList<View>()

    internal fun removeLayerView() {
        attachLayout.removeView(layerView)
    }

    fun <T : View> findView(@IdRes id: Int): T? {
        // Searches the layer first and falls back to the whole parent view, so an id present in
        // both resolves to the layer's own view.
        return findLayerView(id) ?: parentView.findViewById(id)
    }

    fun <T : View> findLayerView(@IdRes id: Int): T? {
        return layerView.findViewById(id) ?: attachLayout.findViewById(id)
    }

    /**
     * Returns true when the point lies inside any view in childViews; with no registered child
     * views the layer claims no touch at all.
     */
    internal fun hitTest(x: Int, y: Int): Boolean {
        return if (childViews.isNotEmpty()) {
            childViews.any { child ->
                LayerTouchHandler.isPointInView(x, y, child)
            }
        } else {
            false
        }
    }

    private inner class VisibilityPresenter : Overlay {

        override fun show() {
            // Repeated show calls return early while the state already reports shown, so
            // onLayerState is not invoked a second time.
            if (stateHandler.isShown()) return
            stateHandler.showRequested = true

            // The request is recorded even when isVisible is false; in that case the view's
            // visibility is left untouched.
            if (stateHandler.isVisible) {
                layerView.visibility = View.VISIBLE
                if (ViewCompat.isAttachedToWindow(layerView)) {
                    stateHandler.layer.layerBackPress.onLayerState(stateHandler)
                }
            }
        }

        override fun hide() {
            // The old flag is read before it is cleared, so perform runs only when a show had been
            // requested and the view is attached; hiding an already hidden layer just sets GONE.
            val showRequested = stateHandler.showRequested
            stateHandler.showRequested = false

            layerView.visibility = View.GONE
            if (showRequested && ViewCompat.isAttachedToWindow(layerView)) {
                stateHandler.layer.layerTouch.perform(stateHandler)
            }
        }
    }
}
