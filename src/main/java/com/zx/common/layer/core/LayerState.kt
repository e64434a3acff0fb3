/*
 * Holds one layer's runtime state: its provider, manager, static entry and the RectInfo geometry.
 * Visibility is the pair showRequested and isVisible, and refreshVisibility sends their combined
 * result to the controller taken from the host's presenter when layerHost is assigned. Geometry
 * updates write targetRect and then call applyRect, which copies it into the entry's layout
 * params. View lookups need an attached host, and without one show and hide only record the
 * request. Layers sort by entry type, then level, then index.
 */
package com.zx.common.layer.core

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.annotation.IdRes

/**
 * LayerState 负责管理图层的状态、几何信息和视图引用。
 *
 * 它作为图层系统的核心数据模型，连接了配置 (LayerEntry)、视图 (LayerHost)
 * 和管理器 (LayerManager)。
 *
 * @property layer 图层提供者接口。
 * @property windowState 管理器引用。
 * @property layerInfo 静态配置信息（类型、优先级等）。
 * @property rectInfo 几何定位信息。
 */
class LayerState constructor(
    val layer: LayerProvider,
    val windowState: LayerManager,
    val layerInfo: LayerEntry,
    // 图层位置和边界信息，由外部传入
    val rectInfo: RectInfo
) : Comparable<LayerState> {

    // 根据策略执行可见性操作（显示/隐藏）
    private var visibilityController: Overlay = Overlay.noOp

    // 视图宿主
    var layerHost: LayerHost? = null
        set(value) {
            field = value
            // Assigning null keeps the previous controller, while a non-null host replaces it and
            // applies the current state immediately.
            if (value != null) {
                // 初始化时应用当前的策略
                visibilityController = value.presenter
                refreshVisibility()
            }
        }

    /** 状态回调接口 */
    var callback: LayerLifecycle? = null

    /** 图层在管理器中的索引，用于同级排序 */
    var index: Int = 0

    /** 标记图层是否已准备就绪 */
    var isReady = false

    /**
     * 标记图层是否应该显示。
     * 默认为 true。
     */
    var showRequested: Boolean = true

    /**
     * 标记图层是否可见。
     * 默认为 true。
     */
    var isVisible = true

    /**
     * 实现比较逻辑。
     * 不通类型的图层直接比较type，
     * 同类型的图层优先比较level，
     * 如果type和level都相同，则比较index。
     */
    override fun compareTo(other: LayerState): Int {
        return compareLayerOrder(other)
    }

    /**
     * 刷新当前的可见性
     */
    fun refreshVisibility() {
        if (isShown()) {
            visibilityController.show()
        } else {
            visibilityController.hide()
        }
    }

    /**
     * 标记图层为不可见。
     * 调用 show() 后方可重新显示。
     */
    fun clearShowRequest() {
        showRequested = false
        // Unlike hide, this also asks the host to remove its layer view; with no host only the
        // flag changes.
        layerHost?.removeLayerView()
    }

    /**
     * 查找图层范围内的视图
     * @param id 视图ID
     * @return 视图对象，如果未找到则返回 null
     */
    fun <T : View> findView(@IdRes id: Int): T? {
        return layerHost?.findView(id)
    }

    /**
     * 快捷查找视图
     */
    fun <T : View> findViewNullable(@IdRes id: Int): T? {
        return layerHost?.findLayerView(id)
    }

    /**
     * 应用矩形布局到视图
     */
    fun applyRect() {
        // Containment is checked before centering. For example, a target of (10,20,110,70) inside
        // the parent gives a 100x50 size with left margin 10 and top margin 20. Otherwise a
        // centered RectInfo only sets gravity, and a target outside the parent changes nothing.
        if (rectInfo.isTargetInParent()) {
            layerInfo.layoutParams.width = rectInfo.targetRect.width()
            layerInfo.layoutParams.height = rectInfo.targetRect.height()
            layerInfo.layoutParams.topMargin = rectInfo.targetRect.top
            layerInfo.layoutParams.leftMargin = rectInfo.targetRect.left
        } else if (rectInfo.isCenter()) {
            layerInfo.layoutParams.gravity = Gravity.CENTER
        }
    }

    /**
     * 获取当前是否显示
     */
    fun isShown(): Boolean = showRequested && isVisible

    /**
     * 显示图层。
     */
    fun show() {
        val presenter = layerHost?.presenter
        // With a presenter, showRequested is not touched here; without one, only the flag is set,
        // and it takes effect when a host attaches and refreshVisibility runs.
        if (presenter != null) {
            presenter.show()
        } else {
            showRequested = true
        }
    }

    /**
     * 隐藏图层
     */
    fun hide() {
        val presenter = layerHost?.presenter
        if (presenter != null) {
            presenter.hide()
        } else {
            showRequested = false
        }
    }

    /**
     * 切换显示状态
     */
    fun toggle() {
        if (isShown()) hide() else show()
    }

    /**
     * 等待所有视图布局完成后，用它们可见区域的并集更新目标区域。
     */
    suspend fun updateBoundsFromViews(vararg views: View) {
        if (views.isEmpty()) return
        // 等待所有锚点视图布局完成
        ViewWaiter.awaitAllViews(*views)
        // The union starts empty, so the first non-empty rect becomes the bounds; for example,
        // (0,0,100,50) and (20,40,200,120) merge to (0,0,200,120).
        val mergedRect = Rect()

        val tempRect = Rect()
        for (view in views) {
            view.getGlobalVisibleRect(tempRect)
            mergedRect.union(tempRect)
        }
        rectInfo.targetRect.set(mergedRect)
        applyRect()
    }

    /**
     * 设置宿主的子视图列表
     */
    fun setExcludeViews(vararg views: View?) {
        layerHost?.childViews?.let {
            it.clear()
            it.addAll(views.filterNotNull())
        }
    }

    /**
     * 更新目标区域矩形
     */
    fun updateTargetRect(rect: Rect) {
        // An empty rect leaves both the target and the layout params unchanged.
        if (rect.isEmpty) return
        rectInfo.targetRect.set(rect)
        applyRect()
    }

    /**
     * 等待视图布局完成后，返回其全局可见区域。
     */
    suspend fun getVisibleRect(view: View?): Rect {
        val rect = Rect()
        // A null view returns an empty rect without waiting, which updateBottomFromView treats as
        // no update.
        if (view == null) return rect
        ViewWaiter.awaitAllViews(view)
        view.getGlobalVisibleRect(rect)
        return rect
    }

    /**
     * 用视图可见区域的底边更新目标区域的底边
     */
    suspend fun updateBottomFromView(view: View?) {
        val rect = getVisibleRect(view)
        if (rect.isEmpty) return
        rectInfo.targetRect.bottom = rect.bottom
        applyRect()
    }

    /** 内部排序逻辑 */
    private fun compareLayers(m1: LayerState, m2: LayerState): Int {
        // 1. 类型
        val typeComp = m1.layerInfo.type.compareTo(m2.layerInfo.type)
        // For example, with equal types and levels, indexes 2 and 5 give a negative result, so
        // index 2 sorts first.
        if (typeComp != 0) return typeComp

        // 2. 级别
        val levelComp = m1.layerInfo.level.compareTo(m2.layerInfo.level)
        if (levelComp != 0) return levelComp

        // 3. 显示顺序索引
        return m1.index.compareTo(m2.index)
    }

    /**
     * 显示顺序排序规则
     */
    fun compareLayerOrder(other: LayerState): Int {
        return compareLayers(this, other)
    }
}
