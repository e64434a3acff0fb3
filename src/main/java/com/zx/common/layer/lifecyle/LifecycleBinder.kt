/*
 * Binds a layer's lifecycle to an Android LifecycleOwner. run switches to the context from
 * CoroutineUtils.getMainContext, registers an observer on the owner's lifecycle, and maps its
 * create, resume, pause and destroy events onto the layer's attach, resume, detach and destroy
 * calls, passing along the coroutine scope from withContext.
 */
package com.zx.common.layer.lifecyle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zx.common.layer.core.LayerLifecycle
import com.zx.common.layer.core.SuspendAction
import com.zx.common.utils.CoroutineUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext

class LifecycleBinder(owner: LifecycleOwner) : SuspendAction {

    /**
     * Held weakly so this action does not keep the owner alive; run reads it only once.
     */
    val ownerRef: WeakReference<LifecycleOwner> = WeakReference(owner)

    override suspend fun run(layerLifecycle: LayerLifecycle) {
        withContext(CoroutineUtils.getMainContext()) {
            // Forward the owner's lifecycle events; if the owner is already gone, destroy the layer at once.
            val lifecycle = ownerRef.get()?.lifecycle
            if (lifecycle != null) {
                // The owner's lifecycle replays missed events to a newly added observer, so an
                // owner that is already resumed triggers onAttach and then onResume right away;
                // start and stop events are not forwarded.
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onCreate(owner: LifecycleOwner) {
                        layerLifecycle.onAttach(this@withContext)
                    }

                    override fun onResume(owner: LifecycleOwner) {
                        layerLifecycle.onResume(this@withContext)
                    }

                    override fun onPause(owner: LifecycleOwner) {
                        layerLifecycle.onDetach(this@withContext)
                    }

                    override fun onDestroy(owner: LifecycleOwner) {
                        layerLifecycle.onDestroy()
                    }
                })
            } else {
                layerLifecycle.onDestroy()
            }
        }
    }
}
