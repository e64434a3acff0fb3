/*
 * Gives subclasses a LayerProvider in which every answer comes from an overridable property with a
 * default, so a subclass overrides only what differs. Each getter reads its property when called,
 * so reassigning a var such as status later changes what the next call returns. Only the view
 * factory has no default and must be passed to the constructor.
 */
package com.zx.common.layer.core

import java.util.UUID

abstract class BaseLayer(private val viewFactory: LayerViewFactory) : LayerProvider {
    open val lifecycle: LayerLifecycle = LayerLifecycle.noOp
    open val config: ScopeProvider = ScopeProvider.default
    open val type: LayerType = LayerType.LAYER
    open val position: LayerPriority = LayerPriority.default
    /**
     * Each instance gets a new random UUID string, fixed after construction unless a subclass
     * overrides it.
     */
    open val id: String = UUID.randomUUID().toString()
    open var animator: ViewWaiter = ViewWaiter.defaultWaiter
    open var events: SuspendAction = SuspendAction.empty
    open var status: LayerTask = LayerTask.empty()
    open var backPress: LayerListener = LayerListener.empty
    open var touch: StateAction = StateAction.empty
    open var data: LayerTouchHandler = LayerTouchHandler.forward

    override val layerLifecycle: LayerLifecycle get() = lifecycle
    override val layerConfig: ScopeProvider get() = config
    override suspend fun getType(): LayerType = type
    override suspend fun getPosition(): LayerPriority = position
    override suspend fun getId2(): String = id
    override suspend fun getViewFactory(): LayerViewFactory = viewFactory
    override suspend fun getAnimator(): ViewWaiter = animator
    override suspend fun getEvents(): SuspendAction = events
    override suspend fun getStatus(): LayerTask = status
    override suspend fun getData(): LayerTouchHandler = data
    override val layerTouch: StateAction get() = touch
    override val layerBackPress: LayerListener get() = backPress
}
