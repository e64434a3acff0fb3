package com.zx.common.layer.fragment

import androidx.fragment.app.Fragment
import com.zx.common.layer.core.LayerState
import com.zx.common.layer.core.ViewWaiter

class FragmentViewWaiter(private val fragment: Fragment) : ViewWaiter {

    /**
     * The state is ignored, and the block runs only after awaitAllChecks returns for the fragment
     * view.
     */
    override suspend fun awaitCondition(state: LayerState, block: suspend () -> Unit) {
        // waits on the fragment's view before running the block
        ViewWaiter.awaitAllChecks(suspend { fragment.view })
        block()
    }
}
