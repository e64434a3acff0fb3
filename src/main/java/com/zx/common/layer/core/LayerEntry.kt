package com.zx.common.layer.core

import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope

/**
 * description: Resolved level, type and id of a layer, together with its layout params.
 */
class LayerEntry(private val layer: LayerProvider, val tag: Any, private val scope: CoroutineScope) {
    /**
     * The state of the layer. Nothing can be resolved while it is not set.
     */
    private var state: LayerState? = null

    /**
     * The resolved level of the layer, -1 when it could not be resolved.
     */
    var level = -1
        private set

    /**
     * The type of the layer.
     */
    var type = LayerType.NONE
        private set

    /**
     * The id of the layer.
     * */
    var id = ""
        private set

    val layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    )

    fun setState(state: LayerState?) {
        this.state = state
    }

    suspend fun resolveLevel() : Int {
        // Stays -1 while no state is set, so an unset entry never gets a real priority.
        level = state?.let { layer.getPosition().getPriority(it) } ?: -1
        return level
    }

    suspend fun resolveType() : LayerType {
        // Falls back to NONE both when no state is set and when the layer reports no type.
        type = if (state == null) LayerType.NONE else layer.getType() ?: LayerType.NONE
        return type
    }

    suspend fun resolveId() : String {
        // Empty when no state is set or the layer gives no id.
        id = if (state == null) "" else layer.getId2()
        return id
    }

}
