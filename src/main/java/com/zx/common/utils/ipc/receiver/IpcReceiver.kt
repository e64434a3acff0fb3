/*
 * Receives IPC broadcasts and ignores any other action. It rebuilds the payload with IpcParser and
 * reposts it on AppEventHub under the key extra from the intent.
 */
package com.zx.common.utils.ipc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zx.common.utils.AppEventHub
import com.zx.common.utils.eventbus.ipc.core.IpcException
import com.zx.common.utils.eventbus.ipc.core.IpcParser
import com.zx.common.utils.ipc.util.IpcConstants

class IpcReceiver : BroadcastReceiver() {

    private val parser = IpcParser()

    override fun onReceive(context: Context, intent: Intent) {
        if (IpcConstants.IPC_INTENT_ACTION != intent.action) {
            return
        }
        // The key is read before parsing, so a missing key still lets the payload be parsed, but
        // nothing is posted.
        val key = intent.getStringExtra(IpcConstants.IPC_KEY_KEY)
        try {
            val obj = parser.parse(intent)
            key?.let {
                AppEventHub.get().with(it, Any::class.java).post(obj)
            }
        } catch (e: IpcException) {
            e.printStackTrace()
        }
    }
}
