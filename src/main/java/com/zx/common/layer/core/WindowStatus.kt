package com.zx.common.layer.core

/**
 * 可视窗口的状态
 */
enum class WindowStatus {
    /**
     * 初始状态
     */
    NONE,

    /**
     * {WindowLifecycleObserver#onAttach}
     */
    CREATED,

    /**
     * {WindowLifecycleObserver#onResume}
     */
    RESUMED,

    /**
     * {WindowLifecycleObserver#onDetach}
     */
    PAUSED,

    /**
     * {WindowLifecycleObserver#onDestroy}
     */
    DESTROYED
}
