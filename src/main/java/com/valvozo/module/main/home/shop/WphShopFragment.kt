/*
 * Fragment reachable through its router path that does no work of its own; its init block
 * registers LoginFallbackInterceptor and then WphShopHandler as intercept factories.
 */
package com.valvozo.module.main.home.shop

import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.module.base.LoginFallbackInterceptor
import com.valvozo.module.base.ValvozoBaseFragment
import com.valvozo.module.base.registerInterceptFactory

@Route(name = "唯品会业务", path = "/valvozo/module/main/shop/fragment/wph")
class WphShopFragment : ValvozoBaseFragment() {

    init {
        registerInterceptFactory(LoginFallbackInterceptor)
        registerInterceptFactory(WphShopHandler)
    }
}
