/*
 * Identifies a dialog by a string id, a random UUID by default, and carries a one-way dismissed
 * flag. The shared default handle has an empty id and is created lazily once.
 */
package com.zx.common.dialog

import java.util.UUID

/**
 * 弹窗 Handle
 */
data class DialogHandle(
    var id: String
) {
    /**
     * This field is outside the primary constructor, so equals and hashCode ignore it.
     */
    private var dismissed: Boolean = false

    constructor() : this(UUID.randomUUID().toString())
    // 标记为已取消
    fun dismiss() {
        dismissed = true
    }
    fun isDismissed(): Boolean = dismissed

    companion object HandleFactory {
        private val defaultHandle by lazy(HandleCreator)

        fun getDefault(): DialogHandle {
            return defaultHandle
        }
    }

    /** 默认空 Handle */
    private object HandleCreator : () -> DialogHandle {
        private fun create(): DialogHandle {
            return DialogHandle("")
        }

        override fun invoke(): DialogHandle = create()
    }
}
