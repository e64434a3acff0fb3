/*
 * Fragment reachable through its router path that does no work of its own; its init block
 * registers LoginFallbackInterceptor and then KlhgShopHandler as intercept factories.
 */
package com.valvozo.module.main.home.shop

import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.base.LoginFallbackInterceptor
import com.valvozo.module.base.ValvozoBaseFragment
import com.valvozo.module.base.registerInterceptFactory

@Route(name = "考拉海购业务", path = "/valvozo/module/main/shop/fragment/klhg")
class KlhgShopFragment : ValvozoBaseFragment() {

    init {
        registerInterceptFactory(LoginFallbackInterceptor)
        registerInterceptFactory(KlhgShopHandler)
    }
}
