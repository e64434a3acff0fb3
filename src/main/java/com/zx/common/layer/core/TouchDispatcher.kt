/*
 * Routes touches on layer containers to handlers keyed by layer id. attach must run first: it
 * resolves the layer's type and id, installs this listener on that type's container and registers
 * the handler under that id. onTouch picks the last shown layer in the touched container. A touch
 * outside that layer's rect that its host does not claim goes to the handler, or to the view if
 * none is registered.
 */
package com.zx.common.layer.core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.collection.ArrayMap
import com.zx.common.utils.ExtensionsUtils.arrayMapOf

/**
 * description: 浮层触摸分发器
 * 在被触摸的容器中查找最后一个显示的浮层，按其 id 分发给对应的触摸处理器，否则由视图自身处理
 */
class TouchDispatcher(private val windowState: LayerManager) : View.OnTouchListener {
    private val handlers: ArrayMap<String, LayerTouchHandler> = arrayMapOf()

    @SuppressLint("ClickableViewAccessibility")
    suspend fun attach(state: LayerState) {
        val handler = state.layer.getData()
        val layout = windowState.getOrCreateLayer(state.layerInfo.resolveType())
        layout.setOnTouchListener(this)
        handlers[state.layerInfo.resolveId()] = handler
    }

    fun removeHandler(id: String) {
        handlers.remove(id)
    }

    fun clearHandlers() {
        handlers.clear()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val showing = windowState.layers.findLast { it.isShown() && windowState.getLayer(it.layerInfo.type) === v }
        // Touches inside the layer's rect fall through to the view's own handling.
        if (showing != null && !showing.rectInfo.containsPoint(event.rawX.toInt(), event.rawY.toInt())) {
            if (showing.layerHost?.hitTest(event.rawX.toInt(), event.rawY.toInt()) != true) {
                return handlers[showing.layerInfo.id]?.onTouch(showing, v, event) ?: v.onTouchEvent(event)
            }
        }
        return v.onTouchEvent(event)
    }
}
