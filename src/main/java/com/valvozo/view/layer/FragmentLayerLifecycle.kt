/*
 * Connects a FragmentBase to a LayerLifecycle. run switches to the main context, where
 * Lifecycle.addObserver must be called. It then registers a FragmentListener for show and hide
 * callbacks and a lifecycle observer for create and destroy, and each forwards to layerLifecycle.
 * run returns once both are registered, and the events arrive later from the fragment.
 */
package com.valvozo.view.layer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zx.common.base.FragmentBase
import com.zx.common.base.FragmentBase.FragmentListener
import com.zx.common.layer.core.LayerLifecycle
import com.zx.common.layer.core.SuspendAction
import com.zx.common.utils.mainContext
import kotlinx.coroutines.withContext

class FragmentLayerLifecycle(private val fragment: FragmentBase) : SuspendAction {
    override suspend fun run(layerLifecycle: LayerLifecycle) = withContext(mainContext) {
        val listener = object : FragmentListener {
            override fun onFragmentShown(target: FragmentBase) {
                layerLifecycle.onDetach(this@withContext)
            }

            override fun onFragmentHidden(target: FragmentBase) {
                layerLifecycle.onResume(this@withContext)
            }
        }
        fragment.addActivityListener(listener)

        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                layerLifecycle.onAttach(this@withContext)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                layerLifecycle.onDestroy()
            }
        }
        // If the fragment is already created, addObserver delivers onCreate at once, so onAttach
        // can fire inside this call.
        fragment.lifecycle.addObserver(lifecycleObserver)
    }
}
