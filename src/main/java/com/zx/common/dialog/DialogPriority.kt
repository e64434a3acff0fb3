package com.zx.common.dialog

/**
 * Priority levels for dialogs, declared from HIGH down to LOW.
 */
enum class DialogPriority {
    HIGH,
    MEDIUM,
    ACTIVITY,
    LOADING,
    LOW
}
