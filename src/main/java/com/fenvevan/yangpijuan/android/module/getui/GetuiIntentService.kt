/*
 * Receives Getui push callbacks through GTIntentService, and most of its handlers do nothing. When
 * the SDK reports a client id, the id is logged and handed to LoginManager as the session id. A
 * tapped notification is recorded through Mock.mock under the tag "click_push_msg". No state is
 * kept here; each callback acts on its own arguments.
 */
package com.fenvevan.yangpijuan.android.module.getui

import android.content.Context
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.valvozo.LoginManager
import com.zx.common.utils.Mock

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
class GetuiIntentService : GTIntentService() {
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = $clientid")
        // This runs on each client id callback, so a new id from the SDK replaces the session id
        // again.
        LoginManager.instance.setSessionIdAndSync(clientid)
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Mock.mock("click_push_msg")
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
    }
}
