/*
 * Keeps one manager per container view, cached in that view's tag. It owns a sorted set of
 * LayerState entries, one FrameLayout per LayerType stacked in the window view by priority, and a
 * touch dispatcher keyed by layer id. Adding a layer first removes any layer with the same
 * resolved id, then gives it an increasing index before it enters the set. When the last layer
 * goes, every type FrameLayout is taken out of the window view. destroy runs once, and the
 * lifecycle observer calls it when the window is destroyed.
 */
package com.zx.common.layer.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import com.zx.common.R
import com.zx.common.utils.ExtensionsUtils.arrayMapOf
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicInteger

class LayerManager(
    private val window: LayerContainer,
    val windowView: ViewGroup
) {
    companion object {
        /**
         * The tag lookup makes this return the same instance for a container: the first call
         * creates and stores the manager, and later calls reuse it even if given a different
         * LayerContainer for the same view.
         */
        fun from(window: LayerContainer): LayerManager {
            val rootView = window.container
            val tag = rootView.getTag(R.id.windowState)
            return if (tag is LayerManager) {
                tag
            } else {
                LayerManager(window, rootView).also { w ->
                    rootView.setTag(R.id.windowState, w)
                }
            }
        }
    }

    /**
     * 当前显示容器状态
     */
    private var status = WindowStatus.NONE

    private val dispatcher = TouchDispatcher(this)

    /**
     * 当前窗口上的所有浮层, SortedSet
     */
    val layers: TreeSet<LayerState> = sortedSetOf()
    /**
     * Starts at 1 and is incremented on every add, so each added layer receives a distinct,
     * increasing index.
     */
    private val idGenerator = AtomicInteger(1)
    private var destroyed = false
    val context: Context = windowView.context
    private val lifecycleObserver = WindowLifecycleObserver(this)
    /**
     * Holds one FrameLayout per LayerType. getOrCreateLayer creates them lazily, and they are all
     * removed together when no layers remain or on destroy.
     */
    private val layerMap: ArrayMap<LayerType, FrameLayout> = arrayMapOf()

    // 更新窗口状态
    internal fun setStatus(status: WindowStatus) {
        this.status = status
    }

    /**
     * 添加一个LayerType View
     */
    internal fun addLayer(priority: LayerType, frameLayout: FrameLayout) {
        var index = -1
        // Untagged children count as NONE. The layer is inserted before the first child whose
        // priority is >= the new one, so it stays below every higher type; if none qualifies, -1
        // appends it as the topmost child.
        for (i in 0 until windowView.childCount) { // 处理优先级
            val layerPriority = windowView.getChildAt(i)
                .getTag(R.id.layerPriority) as? LayerType ?: LayerType.NONE
            if (layerPriority >= priority) {
                index = i
                break
            }
        }

        frameLayout.setTag(R.id.layerPriority, priority)
        // The new FrameLayout fills the window view in both directions, since -1 is MATCH_PARENT.
        windowView.addView(frameLayout, index, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * 添加一个LayerView, 按照ZIndex大小排序
     */
    internal fun addViewAtLevel(
        level: Int,
        layer: FrameLayout,
        target: View,
        layoutParams: FrameLayout.LayoutParams
    ) {
        // Negative levels are ignored, so the target view is never added.
        if (level < 0) {
            return
        }

        var index = -1
        for (i in 0..<(layer.childCount)) {
            // Every child must carry an Int layerLevel tag, which this method sets on each view it
            // adds; an untagged child would make the cast throw.
            val layerLevel = layer.getChildAt(i).getTag(R.id.layerLevel) as Int
            if (level > layerLevel) {
                index = if (index == -1) i else index.coerceAtMost(i)
            } else if (level == layerLevel) {
                index = i
            }
        }

        // 最后一个
        if (index == layer.childCount - 1) {
            index = -1
        }

        target.setTag(R.id.layerLevel, level)
        layer.addView(target, index, layoutParams)
    }

    /**
     * 获取当前LayerType View
     */
    fun getOrCreateLayer(priority: LayerType): FrameLayout {
        // The FrameLayout is created and inserted into the window view only on the first request
        // for a type; later calls return the cached one.
        val existingLayer = layerMap[priority]
        val layer = existingLayer ?: FrameLayout(context).apply {
            // 添加Layer
            addLayer(priority, this)
            layerMap[priority] = this
        }

        return layer
    }

    fun getLayer(priority: LayerType): FrameLayout? {
        return layerMap[priority]
    }

    /**
     * 绑定生命周期同步
     */
    internal fun attach() {
        window.attach(lifecycleObserver)
    }

    /**
     * 判断根据tag查找的浮层是否展示
     */
    internal fun isShownByTag(tag: Any): Boolean {
        // False when no layer carries the tag; otherwise true if any layer with an equal tag
        // reports shown.
        return layers.filter { it.layerInfo.tag == tag }.any { it.isShown() }
    }

    /**
     * 根据tag看id 隐藏浮层
     */
    internal fun hideByTag(tag: Any, vararg id: String) {
        // With no ids, every layer with the tag is hidden; otherwise only layers whose id is also
        // among the given ids are hidden.
        if (id.isEmpty()) {
            layers.filter { it.layerInfo.tag == tag }.forEach { it.hide() }
        } else {
            layers.filter {
                it.layerInfo.tag == tag
                        && it.layerInfo.id in id
            }.forEach { it.hide() }
        }
    }

    /**
     * 绑定浮层的触摸处理
     */
    internal suspend fun attachTouch(layer: LayerState) {
        dispatcher.attach(layer)
    }

    /**
     * 插入一个浮层
     */
    internal suspend fun add(layer: LayerState) {
        // Any layer already holding the same resolved id is destroyed and dropped, so adding again
        // replaces it.
        resolveAndRemove(layer)

        // The index is set before insertion, so the layer already carries it when the sorted set
        // places it.
        layer.index = idGenerator.getAndIncrement()
        layers.add(layer)
    }

    /**
     * 解析浮层id并且移除
     */
    internal suspend fun resolveAndRemove(layer: LayerState) {
        val id = layer.layerInfo.resolveId()

        removeById(id)
    }

    /**
     * 移除ID的浮层
     */
    internal fun removeById(id: String) {
        // The touch handler for the id is dropped before the matching layers are cleaned up.
        dispatcher.removeHandler(id)

        // 清理现有浮层
        val existList = layers.filter { it.layerInfo.id == id }
        // Each matching layer has its show request cleared and its onDestroy callback run before
        // it leaves the set.
        existList.forEach { layer ->
            layer.clearShowRequest()
            layer.callback?.onDestroy()
        }
        layers.removeAll(existList)

        // 如果没有浮层 清理掉所有层级视图
        if (layers.isEmpty()) {
            for (layer in layerMap) {
                windowView.removeView(layer.value)
            }
            layerMap.clear()
        }
    }

    /**
     * 销毁窗口资源
     */
    fun destroy() {
        // The flag turns repeated calls into no-ops, so each layer's onDestroy runs at most once
        // through this path.
        if (destroyed) return
        destroyed = true

        dispatcher.clearHandlers()

        layers.forEach {
            it.callback?.onDestroy()
        }
        layers.clear()

        for (layer in layerMap) {
            windowView.removeView(layer.value)
        }

        layerMap.clear()
    }
}
