/*
 * Lets a FragmentActivity host layers: its decor view serves as the container, and attach forwards
 * the activity's lifecycle events to a LayerLifecycle delegate along with the activity's
 * lifecycleScope.
 */
package com.zx.common.layer.activity

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zx.common.layer.core.LayerContainer
import com.zx.common.layer.core.LayerLifecycle
import kotlinx.coroutines.CoroutineScope

class ActivityWindow(private val fragmentActivity: FragmentActivity) : LayerContainer {
    override val container: ViewGroup
        get() = fragmentActivity.window.decorView as ViewGroup

    val lifecycleScope: CoroutineScope
        get() = fragmentActivity.lifecycleScope

    override fun attach(delegate: LayerLifecycle) {
        // Each call adds another observer, so attaching twice delivers every event twice; an
        // observer added late still gets the events up to the current state.
        fragmentActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                delegate.onAttach(lifecycleScope)
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                delegate.onResume(lifecycleScope)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                // Pause is reported as onDetach, so the delegate detaches whenever the activity
                // leaves the foreground and gets onResume on return.
                delegate.onDetach(lifecycleScope)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                delegate.onDestroy()
            }
        })
    }
}
