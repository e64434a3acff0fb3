/*
 * Offers builder-style extensions for setting up a FragmentLayer: each helper wraps a lambda in
 * the matching core type, stores it in one hook of the layer and returns the same layer so calls
 * chain. The forFragment variants build a layer from a view factory or a layout id and then run
 * the caller's init block on it.
 */
package com.zx.common.layer.fragment

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.zx.common.layer.core.LayerListener
import com.zx.common.layer.core.LayerState
import com.zx.common.layer.core.LayerTask
import com.zx.common.layer.core.LayerViewFactory
import com.zx.common.layer.core.StateAction
import com.zx.common.layer.core.ViewWaiter

fun FragmentLayer.init(invoke: FragmentLayer.(FragmentLayer) -> Unit): FragmentLayer {
    // The layer is passed as receiver and as argument, so the block may use either this or the
    // parameter.
    invoke(this, this)
    return this
}

/**
 * The block gets the layer state and an onReady callback, and replaces the FragmentViewWaiter set
 * by the constructor.
 */
fun FragmentLayer.iReady(invoke: suspend (LayerState, onReady: suspend () -> Unit) -> Unit): FragmentLayer {
    this.animator = ViewWaiter.fromBlock(invoke)
    return this
}

fun FragmentLayer.viewHooker(invoke: suspend (LayerState) -> Unit): FragmentLayer {
    this.status = LayerTask.wrap(invoke)
    return this
}

/** [viewHooker] for a block that takes the layer's state as its receiver too. */
fun FragmentLayer.addViewHook(invoke: suspend LayerState.(LayerState) -> Unit): FragmentLayer =
    viewHooker { it.invoke(it) }

/**
 * Fills the backPress hook, not a visibility hook; invisible below likewise fills touch.
 */
fun FragmentLayer.visible(invoke: (state: LayerState) -> Unit): FragmentLayer {
    this.backPress = LayerListener.fromLambda(invoke)
    return this
}

fun FragmentLayer.invisible(invoke: (state: LayerState) -> Unit): FragmentLayer {
    this.touch = StateAction.create(invoke)
    return this
}

fun forFragment(fragment: Fragment, viewFactory: LayerViewFactory, invoke: FragmentLayer.(FragmentLayer) -> Unit): FragmentLayer {
    return FragmentLayer(fragment, viewFactory).init(invoke)
}

fun forFragmentWithFactory(fragment: Fragment, factory: suspend (ViewGroup) -> View, invoke: FragmentLayer.(FragmentLayer) -> Unit): FragmentLayer {
    return forFragment(fragment, LayerViewFactory.fromFunction(factory), invoke)
}

fun forFragmentWithLayout(fragment: Fragment, @LayoutRes layoutId: Int, invoke: FragmentLayer.(FragmentLayer) -> Unit): FragmentLayer {
    return FragmentLayer(fragment, layoutId).init(invoke)
}
