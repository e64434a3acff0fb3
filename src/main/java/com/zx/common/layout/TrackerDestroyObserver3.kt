/*
 * Calls destroy on the wrapped tracker once the observed lifecycle owner is destroyed,
 * unregistering it.
 */
package com.zx.common.layout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class TrackerDestroyObserver3(private val tracker: LayoutTracker) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        tracker.destroy()
    }
}
