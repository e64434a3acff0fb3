/*
 * Gives a layer a priority equal to the number of parent fragments above its fragment, recounted
 * on every call, so a top-level fragment yields 0.
 */
package com.zx.common.layer.fragment

import androidx.fragment.app.Fragment
import com.zx.common.layer.core.LayerPriority
import com.zx.common.layer.core.LayerState

class FreeOrderActions(
    private val fragment: Fragment
) : LayerPriority {

    // number of parent fragments above this fragment
    val level: Int
        get() = generateSequence(fragment.parentFragment) { it.parentFragment }.count()

    override suspend fun getPriority(state: LayerState): Int {
        return this@FreeOrderActions.level
    }
}
