/*
 * Builds a layer tied to one Fragment: the constructor wires four fragment-based helpers into the
 * BaseLayer hooks for scope, priority, view waiting and lifecycle binding, and createLayer shows
 * the layer through the controller LayerController provides for that fragment. The animator and
 * events hooks can be swapped after construction, while config and position stay as the
 * constructor set them.
 */
package com.zx.common.layer.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.zx.common.layer.LayerController
import com.zx.common.layer.core.BaseLayer
import com.zx.common.layer.core.LayerPriority
import com.zx.common.layer.core.LayerState
import com.zx.common.layer.core.LayerViewFactory
import com.zx.common.layer.core.ScopeProvider
import com.zx.common.layer.core.SuspendAction
import com.zx.common.layer.core.ViewWaiter
import com.zx.common.layer.lifecyle.LifecycleBinder
import com.zx.common.layer.lifecyle.LifecycleScopeProvider

class FragmentLayer : BaseLayer {

    private val fragment: Fragment
    private var lifecycleBinder: ScopeProvider
    private var nestingLevel: LayerPriority
    private var viewHook: ViewWaiter
    private var lifecycleHook: SuspendAction

    constructor(fragment: Fragment, viewFactory: LayerViewFactory) : super(viewFactory) {
        this.fragment = fragment
        lifecycleBinder = LifecycleScopeProvider(fragment)
        // Priority is the fragment's nesting depth, e.g. a child of a top-level fragment gets 1.
        nestingLevel = FreeOrderActions(fragment)
        viewHook = FragmentViewWaiter(fragment)
        lifecycleHook = LifecycleBinder(fragment)
    }

    /**
     * Inflates with attachToRoot false, so the inflater only uses the group for layout params and
     * the layer code decides where the view is added.
     */
    constructor(fragment: Fragment, @LayoutRes layoutId: Int) : this(
        fragment,
        object : LayerViewFactory {
            override suspend fun createView(context: Context, group: ViewGroup): View {
                return LayoutInflater.from(context).inflate(layoutId, group, false)
            }
        })

    override val config: ScopeProvider
        get() = lifecycleBinder

    override val position: LayerPriority
        get() = nestingLevel

    /**
     * By default this waits for the fragment's view; iReady in the DSL replaces it.
     */
    override var animator: ViewWaiter
        get() {
            return viewHook
        }
        set(value) {
            viewHook = value
        }

    override var events: SuspendAction
        get() {
            return lifecycleHook
        }
        set(value) {
            lifecycleHook = value
        }

    /**
     * Returns whatever LayerState show yields for this layer on the fragment's controller.
     */
    fun createLayer(): LayerState {
        return LayerController.createForFragment(fragment).show(this)
    }
}
