package com.zx.common.utils.eventbus.ipc.core

import android.content.Intent
import com.zx.common.utils.ipc.util.IpcConstants

/**
 * Reads the value an IPC broadcast carries.
 */
class IpcParser {
    @Throws(IpcException::class)
    fun parse(intent: Intent): Any {
        @Suppress("DEPRECATION")
        return intent.extras?.get(IpcConstants.IPC_VALUE_KEY)
            ?: throw IpcException("no ${IpcConstants.IPC_VALUE_KEY} in ${intent.action}")
    }
}
