/*
 * Sets a FragmentLayerLifecycle as the layer's events action and returns the same layer for
 * chaining.
 */
package com.valvozo.view.layer

import com.zx.common.base.FragmentBase
import com.zx.common.layer.fragment.FragmentLayer

fun FragmentLayer.transformLifecycle(fragment: FragmentBase): FragmentLayer {
    events = FragmentLayerLifecycle(fragment)
    return this
}
