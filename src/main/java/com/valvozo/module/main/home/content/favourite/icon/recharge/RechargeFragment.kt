/*
 * A routed web fragment for the recharge center that registers RechargeWebProvider as its
 * intercept factory.
 */
package com.valvozo.module.main.home.content.favourite.icon.recharge

import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.base.registerInterceptFactory
import com.valvozo.module.common.web.WebFragment

@Route(name = "充值中心业务", path = "/valvozo/module/fragment/main/home/content/favourite/icon/recharge")
class RechargeFragment : WebFragment() {
    init {
        // Registered in init, so it is in place before any lifecycle callback runs.
        this.registerInterceptFactory(RechargeWebProvider)
    }
}
