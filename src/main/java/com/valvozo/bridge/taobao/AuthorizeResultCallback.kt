/*
 * A singleton function object that maps the Taobao authorization outcome to one of two Mock.mock
 * event keys.
 */
package com.valvozo.bridge.taobao

import com.zx.common.utils.Mock

internal object AuthorizeResultCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        reportResult(success)
    }

    fun reportResult(success: Boolean) {
        if (success) {
            Mock.mock("auth_tb_trade_success")
        } else {
            Mock.mock("auth_tb_trade_failure")
        }
    }
}
