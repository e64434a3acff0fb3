package com.zx.common.utils.ipc.util

class IpcConstants {
    companion object {
        const val IPC_INTENT_ACTION = "intent.action.ACTION_LEB_IPC"
        /**
         * Extra under which the sender puts the callback key for dispatch.
         */
        const val IPC_KEY_KEY = "key"

        /**
         * Extra under which the sender puts the value to dispatch.
         */
        const val IPC_VALUE_KEY = "value"
    }
}
