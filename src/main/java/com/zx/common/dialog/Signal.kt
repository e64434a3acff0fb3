package com.zx.common.dialog

/**
 * 生命周期信号
 * @property isPause 是否暂停
 * @property isDestroyed 是否已销毁
 */
data class Signal(
    @Volatile var isPause: Boolean,
    @Volatile var isDestroyed: Boolean
)
