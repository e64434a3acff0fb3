/*
 * Declares the top-level ViewGroup container and how it attaches to LayerLifecycle.
 */
package com.zx.common.layer.core

import android.view.ViewGroup

/**
 * 提供顶层容器
 */
interface LayerContainer {

    /** 顶层容器 */
    val container: ViewGroup

    fun attach(appComponents: LayerLifecycle)
}
