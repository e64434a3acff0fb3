/*
 * Intercepts navigation by opening the common web fragment, titled for the recharge center and
 * pointed at the recharge URL from app settings.
 */
package com.valvozo.module.main.home.content.favourite.icon.recharge

import com.valvozo.common.ApiInterface
import com.valvozo.module.base.Interceptor2
import com.valvozo.module.base.ValvozoBaseFragment
import com.valvozo.module.base.openFragment

object RechargeWebProvider : Interceptor2 {
    override suspend fun intercept(
        arg: Any?,
        from: ValvozoBaseFragment?,
        to: ValvozoBaseFragment?
    ): ValvozoBaseFragment? = openFragment("/valvozo/common/fragment/web") {
        withString("title", "充值中心")
        // Null if app settings or its recharge entry is absent.
        withString("url", ApiInterface.appSettings()?.recharge?.url)
    } as ValvozoBaseFragment
}
