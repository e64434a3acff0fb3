/*
 * Describes a layer to whatever shows it: most attributes come from suspend getters, but
 * lifecycle, config, touch and back-press are plain properties that can be read outside a
 * coroutine.
 */
package com.zx.common.layer.core

interface LayerProvider {
    suspend fun getType(): LayerType
    suspend fun getPosition(): LayerPriority
    suspend fun getId2(): String
    suspend fun getViewFactory(): LayerViewFactory
    suspend fun getAnimator(): ViewWaiter
    val layerLifecycle: LayerLifecycle
    suspend fun getEvents(): SuspendAction
    val layerConfig: ScopeProvider
    suspend fun getStatus(): LayerTask
    suspend fun getData(): LayerTouchHandler
    val layerTouch: StateAction
    val layerBackPress: LayerListener
}
