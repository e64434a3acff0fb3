/*
 * Shows layers inside a LayerContainer through a LayerManager and labels each one with the
 * controller's tag, so they can later be hidden or checked as a group. show returns a LayerState
 * at once. A coroutine then builds the view, waits on the target layer, wires the lifecycle and,
 * once the animator's condition holds, sizes and adds the view. Only the companion factories call
 * manager.attach(); the public constructor does not.
 */
package com.zx.common.layer

import android.graphics.Rect
import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.zx.common.layer.activity.ActivityWindow
import com.zx.common.layer.core.LayerContainer
import com.zx.common.layer.core.LayerEntry
import com.zx.common.layer.core.LayerHost
import com.zx.common.layer.core.LayerLifecycle
import com.zx.common.layer.core.LayerManager
import com.zx.common.layer.core.LayerProvider
import com.zx.common.layer.core.LayerState
import com.zx.common.layer.core.RectInfo
import com.zx.common.layer.core.ViewWaiter
import com.zx.common.utils.CoroutineUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LayerController(
    window: LayerContainer,
    private val tag: Any
) {
    /**
     * The window is used only here to get the manager and is not kept.
     */
    val manager = LayerManager.from(window)

    companion object {
        // Attaches the manager before returning the controller, which a plain constructor call
        // skips.
        fun createForWindow(window: LayerContainer, tag: Any): LayerController {
            return LayerController(window, tag).also {
                it.manager.attach()
            }
        }

        fun createForActivity(activity: FragmentActivity, tag: Any): LayerController {
            return createForWindow(ActivityWindow(activity), tag)
        }

        // The fragment becomes the tag, so layers shown through this controller are grouped per
        // fragment; requireActivity throws if the fragment is not attached.
        fun createForFragment(fragment: Fragment): LayerController {
            val activity = fragment.requireActivity()
            return createForActivity(activity, fragment)
        }
    }

    /**
     * The returned state is only partly set up: layerHost, callback and isReady are filled in
     * later, when the launched coroutine reaches them.
     */
    fun show(layer: LayerProvider): LayerState {
        val scope = layer.layerConfig.scope
        val entry = LayerEntry(layer, tag, scope)
        val state = LayerState(layer, manager, entry, RectInfo())

        // Runs in the layer's own configured scope, so cancelling that scope stops the setup
        // partway.
        scope.launch(CoroutineUtils.mainContext) {
            entry.setState(state)
            val factory = layer.getViewFactory()
            manager.add(state)
            val host = manager.windowView
            val ctx = manager.context
            val layerView = manager.getOrCreateLayer(entry.resolveType())
            val view = factory.createView(ctx, layerView)
            val layerHost = LayerHost(host, layerView, view, state)
            state.layerHost = layerHost

            // A view that is already attached needs no further setup
            if (ViewCompat.isAttachedToWindow(view)) return@launch
            // If no layer exists for the resolved type by now, setup ends without adding the view.
            val target = manager.getLayer(entry.resolveType()) ?: return@launch
            ViewWaiter.awaitAllViews(target)

            val delegate = layer.layerLifecycle
            // Keeps state.isVisible and the view's visibility in step with the lifecycle before
            // passing each call on to the layer's own lifecycle.
            val lifecycle = object : LayerLifecycle {
                override fun onAttach(scope: CoroutineScope) { delegate.onAttach(scope) }
                override fun onResume(scope: CoroutineScope) {
                    state.isVisible = true
                    // isVisible becomes true even when no show was requested; in that case the
                    // view stays GONE.
                    view.visibility = if (state.showRequested) View.VISIBLE else View.GONE
                    delegate.onResume(scope)
                }

                override fun onDetach(scope: CoroutineScope) {
                    state.isVisible = false
                    view.visibility = View.GONE
                    delegate.onDetach(scope)
                }

                override fun onDestroy() {
                    state.clearShowRequest()
                    delegate.onDestroy()
                }
            }
            state.callback = lifecycle
            layer.getEvents().run(lifecycle)
            layer.getAnimator().awaitCondition(state) {
                // An empty parentRect falls back to the target's measured size; a 1080×1920 target
                // gives Rect(0, 0, 1080, 1920).
                state.rectInfo.parentRect =
                    if (state.rectInfo.parentRect.isEmpty) Rect(0, 0, target.measuredWidth, target.measuredHeight) else state.rectInfo.parentRect
                val targetRect = if (state.rectInfo.targetRect.isEmpty) {
                    // A spec of 0 is UNSPECIFIED with size 0, so the view reports the size it
                    // wants.
                    view.measure(0, 0)
                    Rect(0, 0, view.measuredWidth, view.measuredHeight)
                } else state.rectInfo.targetRect
                state.rectInfo.targetRect = targetRect
                // The status hook runs after both rects are resolved and before applyRect uses
                // them.
                layer.getStatus().run(state)
                state.applyRect()
                manager.addViewAtLevel(entry.resolveLevel(), target, view, entry.layoutParams)
                state.refreshVisibility()
                state.windowState.attachTouch(state)
                // isReady is set last, only after the view is added and touch handling is
                // attached.
                state.isReady = true
            }
        }

        return state
    }

    fun cancelIds(vararg id: String) {
        // Empty ids are dropped; if every id is empty, only the tag is passed.
        manager.hideByTag(tag, *id.filter { it.isNotEmpty() }.toTypedArray())
    }

    fun isShowing(): Boolean {
        return manager.isShownByTag(tag)
    }
}
