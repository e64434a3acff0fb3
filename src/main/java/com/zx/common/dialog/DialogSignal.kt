package com.zx.common.dialog

/**
 * 生命周期信号
 * @property isPaused 是否暂停
 * @property isDestroyed 是否已销毁
 */
data class DialogSignal(
    @Volatile var isPaused: Boolean = false,
    @Volatile var isDestroyed: Boolean = false
)
