/*
 * Holds the suspend lambdas for each authorization step; only tradeStep takes a GoodsDetail, and
 * being val it cannot be reassigned.
 */
package com.valvozo.bridge.taobao

import com.valvozo.model.GoodsDetail

/**
 * 授权流程的各个步骤，默认均为空操作
 */
class TaobaoAuthorizer {

    var preAuthorizeStep: (suspend () -> Unit) = { }

    var authorizeStep: (suspend () -> Unit) = { }

    var postAuthorizeStep: (suspend () -> Unit) = { }

    val tradeStep: (suspend (GoodsDetail) -> Unit) = { }
}
